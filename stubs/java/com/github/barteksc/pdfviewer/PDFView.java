// Stand-in for android-pdf-viewer's PDFView (barteksc): opens the file with the framework's
// android.graphics.pdf.PdfRenderer, shows one page at a time and pages on a swipe, calling the
// page-change, draw and error listeners its Configurator sets. PdfRenderer reads no outline, so the
// table of contents is empty. Pages count from 1, as the app's callers count them (defaultPage(1) opens the
// first page, onPageChanged reports it as 1 of the count; jumpTo, getCurrentPage and onLayerDrawn alike).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends View {
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private Bitmap pageBitmap;
    private int currentPage;
    private Configurator config;
    private float downX;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public void jumpTo(int page) {
        showPage(page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    private void load(Configurator configurator) {
        recycle();
        config = configurator;
        try {
            descriptor = ParcelFileDescriptor.open(configurator.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            showPage(configurator.defaultPage);
        } catch (IOException | RuntimeException | LinkageError e) {
            // A host without the platform's PDF renderer (LinkageError) reports like a bad file.
            recycle();
            if (configurator.onErrorListener != null) {
                configurator.onErrorListener.onError(e);
            }
        }
    }

    private void showPage(int page) {
        if (renderer == null || renderer.getPageCount() == 0) {
            return;
        }
        currentPage = Math.max(1, Math.min(page, renderer.getPageCount()));
        PdfRenderer.Page p = renderer.openPage(currentPage - 1);
        // The page is rendered once, as one bitmap at the view's width at that moment, or at the
        // page's own width before layout; the library renders pages in parts as they scroll and
        // zoom.
        int width = Math.max(getWidth() > 0 ? getWidth() : p.getWidth(), 1);
        int height = Math.max(width * p.getHeight() / Math.max(p.getWidth(), 1), 1);
        pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pageBitmap.eraseColor(Color.WHITE);
        p.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        p.close();
        invalidate();
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(currentPage, renderer.getPageCount());
        }
    }

    private void recycle() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException | RuntimeException ignored) {
        }
        renderer = null;
        descriptor = null;
        pageBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null) {
            return;
        }
        canvas.drawBitmap(pageBitmap, 0, 0, null);
        if (config.onDrawListener != null) {
            config.onDrawListener.onLayerDrawn(canvas, pageBitmap.getWidth(), pageBitmap.getHeight(), currentPage);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config == null || !config.enableSwipe) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A release more than 50 px from the press turns one page: down at y 400 and up at y
            // 320 moves 80 and shows the next page. The library scrolls through the pages
            // continuously instead.
            float distance = config.swipeHorizontal ? downX - event.getX() : downY - event.getY();
            if (distance > 50) {
                showPage(currentPage + 1);
            } else if (distance < -50) {
                showPage(currentPage - 1);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;
        private OnDrawListener onDrawListener;
        private OnErrorListener onErrorListener;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private boolean annotationRendering;
        private ScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            this.onDrawListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /**
         * This is only stored: a double tap never zooms here, while the library zooms on a double
         * tap when this is on.
         */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        /**
         * This is only stored: no handle is attached here, unlike the library, which shows the
         * handle beside the pages.
         */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
