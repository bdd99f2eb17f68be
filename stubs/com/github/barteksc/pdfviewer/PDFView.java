// Stand-in for the PDF view library (com.github.barteksc:android-pdf-viewer), which no registry
// here serves: PDFBox opens the asset and draws its pages. One page shows at a time, fit to the
// view's width; a tap on the lower half shows the next page, on the upper half the previous one.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.stream.IntStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFView extends FrameLayout {
    private PDDocument document;
    private int[] pages;
    private int current;
    private Bitmap bitmap;
    private DefaultScrollHandle scrollHandle;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getCurrentPage() {
        return current;
    }

    private void showPage(int position) {
        current = Math.max(0, Math.min(position, pages.length - 1));
        try {
            float pageWidth = document.getPage(pages[current]).getMediaBox().getWidth();
            float scale = getWidth() > 0 ? getWidth() / pageWidth : 1;
            BufferedImage image = new PDFRenderer(document).renderImage(pages[current], scale, ImageType.RGB);
            int width = image.getWidth();
            int height = image.getHeight();
            bitmap = Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (scrollHandle != null) {
            scrollHandle.setText(String.valueOf(current + 1));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (pages != null) {
            showPage(current);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pages != null && event.getAction() == MotionEvent.ACTION_UP) {
            showPage(event.getY() > getHeight() / 2f ? current + 1 : current - 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            int height = bitmap.getHeight() * getWidth() / bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), height), null);
        }
    }

    public class Configurator {
        private final String assetName;
        private int[] pageNumbers;
        private int defaultPage;
        private DefaultScrollHandle handle;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator pages(int... pageNumbers) {
            this.pageNumbers = pageNumbers;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            this.handle = handle;
            return this;
        }

        /**
         * Ignored here; in the library it scales every page to fit the view.
         */
        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        /**
         * Ignored here; the library uses it to turn double-tap zoom on or off.
         */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        /**
         * Loads synchronously on the calling thread and throws UncheckedIOException on a read
         * failure. The library decodes in the background and reports failures through its error
         * callback.
         */
        public void load() {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                document = Loader.loadPDF(in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            pages = pageNumbers != null ? pageNumbers : IntStream.range(0, document.getNumberOfPages()).toArray();
            scrollHandle = handle;
            if (handle != null) {
                addView(handle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            }
            showPage(defaultPage);
        }
    }
}
