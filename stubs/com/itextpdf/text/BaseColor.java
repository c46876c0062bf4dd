/*
 * Stand-in for the iText class of this name (iText is AGPL and not used here): only the members
 * the PDF reports call, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {

    /**
     * Only WHITE is defined here; iText's BaseColor has more colours.
     */
    public static final BaseColor WHITE = new BaseColor(255, 255, 255);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
