/*
 * Stand-in for the iText class of this name (iText is AGPL and not used here): only the members
 * the PDF reports call, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }
}
