/*
 * Stand-in for the iText class of this name (iText is AGPL and not used here): only the members
 * the PDF reports call, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {

    /**
     * Only TIMES_ROMAN is defined; iText's FontFamily also has COURIER, HELVETICA and others.
     */
    public enum FontFamily {
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size, int style) {
        super(family.family, size, style);
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color);
    }
}
