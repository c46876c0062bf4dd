/*
 * Stand-in for the iText class of this name (iText is AGPL and not used here): only the members
 * the PDF reports call, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph() {
        super();
    }

    public Paragraph(String string) {
        super(string);
    }

    public Paragraph(String string, Font font) {
        super(string, font);
    }
}
