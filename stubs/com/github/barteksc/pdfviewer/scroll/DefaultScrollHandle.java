// Stand-in for the PDF view library's scroll handle (com.github.barteksc:android-pdf-viewer): a
// label at the view's edge that PDFView sets to the current page's number.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Only a text label here; the library's handle can be dragged to scroll the document.
 */
public class DefaultScrollHandle extends TextView {
    public DefaultScrollHandle(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setPadding(24, 12, 24, 12);
    }
}
