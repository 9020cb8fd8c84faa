// Stand-in for android-pdf-viewer's OnPageChangeListener: the page shown changed.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
