// Stand-in for android-pdf-viewer's OnErrorListener: the document could not be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
