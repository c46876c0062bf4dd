/*
 * Stand-in for the iText class of this name (iText is AGPL and not used here): only the members
 * the PDF reports call, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

public final class PdfWriter {

    private PdfWriter() {
    }

    /**
     * Returns OpenPDF's writer, where iText returns its own PdfWriter.
     */
    public static com.lowagie.text.pdf.PdfWriter getInstance(Document document, OutputStream os) {
        return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
    }
}
