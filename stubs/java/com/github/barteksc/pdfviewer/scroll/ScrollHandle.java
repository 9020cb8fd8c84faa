// Stand-in for android-pdf-viewer's ScrollHandle: the handle shown beside the pages.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
