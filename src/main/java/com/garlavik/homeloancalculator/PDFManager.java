/*
 * Builds a loan report as a PDF, writes it to the app's external downloads folder and then opens a
 * share chooser with the file attached. createPDF attaches an iText writer to a Document, opens it
 * and adds the metadata. It then adds the title section, which holds the loan inputs and a results
 * table, and then a year-by-year table. Only after closing the document does it hand the file to
 * the share step. Every figure is read from static fields of ContentData, ResultData and
 * GraphData, so those must be filled before createPDF is called.
 */
package com.garlavik.homeloancalculator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garlavik.homeloancalculator.Constants.LoanType;
import com.garlavik.homeloancalculator.Constants.RepaymentFrequency;
import com.garlavik.homeloancalculator.Constants.RepaymentType;
import com.garlavik.homeloancalculator.HomeLoan.ContentData;
import com.garlavik.homeloancalculator.HomeLoan.GraphData;
import com.garlavik.homeloancalculator.HomeLoan.ResultData;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class PDFManager {
    /**
     * Fixed name, so each report overwrites the previous one in the same folder.
     */
    private static String filename = "BorrowHomeLoanDetails.pdf";
    /**
     * Fonts are static and shared by every call; all use Times Roman and differ only in size,
     * weight and colour.
     */
    private static Font headingMain = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font whiteFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD, BaseColor.WHITE);

    private static Font heading = new Font(Font.FontFamily.TIMES_ROMAN, 14,
            Font.BOLD);
    private static Font subHeading = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);
    private static Font paragraph = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.NORMAL);
    private static Font paragraphSmall = new Font(Font.FontFamily.TIMES_ROMAN, 10,
            Font.NORMAL);

    /**
     * Returns false when external storage is not mounted or when any exception escapes the build,
     * including index or number errors from the shared data. It returns true once sharing has been
     * attempted, even if the share itself failed, because email swallows its own errors.
     */
    public static boolean createPDF(Context context) {
        try {
            if(isExternalStorageWritable()) {
                File temp = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
                Document document = new Document();
                // The writer must be bound to the document before open so that the content is
                // streamed into the file.
                PdfWriter.getInstance(document, new FileOutputStream(temp));

                document.open();
                addMetaData(document);
                addTitlePage(document);

                addDetails(document);

                // Closing finishes the PDF and its output stream, so the file is complete before
                // it is shared.
                document.close();

                // shares the pdf file
                email(context, temp);
            }else{
                Toast.makeText(context, "Sorry, memeory not available", Toast.LENGTH_LONG).show();
                return false;
            }

        } catch (Exception e) {
            // Any failure lands here without a message, and a partly written file may be left on
            // disk.
            return false;
        }
        return true;
    }

    /**
     * Sends the PDF through an ACTION_SEND chooser, so the user may pick any app that accepts
     * application/pdf.
     */
    private static void email(Context context, File attachment) {
        // Any exception here, such as a file outside the provider's configured paths, is ignored
        // without telling the user.
        try {
            // The attachment is passed as a content URI of the app's file provider, which the
            // picked app is allowed to read.
            Uri uri = FileProvider.getUriForFile(context, "com.garlavik.homeloancalculator.reports", attachment);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("application/pdf");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Home loan repayments report");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(emailIntent, "Select application"));
        }
        catch(Exception ex){
        }
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount or a removed medium yields false.
     */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Sets the title and subject, and leaves keywords, author and creator empty.
     */
    private static  void addMetaData(Document document) {
        document.addTitle("Loan Report");
        document.addSubject("Home loan and borrow report");
        document.addKeywords("");
        document.addAuthor("");
        document.addCreator("");
    }

    /**
     * Builds the whole first section in a single Paragraph and adds it to the document in one
     * call.
     */
    private static  void addTitlePage(Document document) throws DocumentException {
        Paragraph preface = new Paragraph();
        preface.add(new Paragraph("Home loan repayment report ", headingMain));

        addEmptyLine(preface, 1);

        addLoanDetails(preface);

        addEmptyLine(preface, 1);

        preface.add(new Paragraph("Home loan repayments ", headingMain));

        addEmptyLine(preface, 1);

        addResult(preface);

        addEmptyLine(preface, 1);

        document.add(preface);
        addEmptyLine(preface, 2);
    }

    /**
     * Adds a four-column table with one row per entry of GraphData.year, then starts a new page.
     */
    private static void addDetails(Document document) throws DocumentException {
        Paragraph preface = new Paragraph();

        preface.add(new Paragraph("Loan details ", heading));

        addEmptyLine(preface, 1);

        // Four columns of equal width that span the full page width.
        PdfPTable table = new PdfPTable(4);
        table.setWidthPercentage(100);

        // The header cells share a teal background, white bold text and thin borders.
        PdfPCell c1 = new PdfPCell(new Phrase("Year", whiteFont));
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1.setBackgroundColor(new BaseColor(78, 183, 168));
        c1.setBorderWidth(0.3f);
        c1.setPadding(5);
        table.addCell(c1);
        PdfPCell c11 = new PdfPCell(new Phrase("Principle", whiteFont));
        c11.setVerticalAlignment(Element.ALIGN_CENTER);
        c11.setHorizontalAlignment(Element.ALIGN_CENTER);
        c11.setBackgroundColor(new BaseColor(78, 183, 168));
        c11.setPadding(5);
        c11.setBorderWidth(0.3f);
        table.addCell(c11);
        PdfPCell c12 = new PdfPCell(new Phrase("Owing", whiteFont));
        c12.setVerticalAlignment(Element.ALIGN_CENTER);
        c12.setHorizontalAlignment(Element.ALIGN_CENTER);
        c12.setBackgroundColor(new BaseColor(78, 183, 168));
        c12.setPadding(5);
        c12.setBorderWidth(0.3f);
        table.addCell(c12);
        PdfPCell c13 = new PdfPCell(new Phrase("Interest", whiteFont));
        c13.setVerticalAlignment(Element.ALIGN_CENTER);
        c13.setHorizontalAlignment(Element.ALIGN_CENTER);
        c13.setBackgroundColor(new BaseColor(78, 183, 168));
        c13.setPadding(5);
        c13.setBorderWidth(0.3f);
        table.addCell(c13);
        // Marks the first row as the header, so iText repeats it at the top of each page the table
        // runs onto.
        table.setHeaderRows(1);

        BaseColor evenBg = new BaseColor(255, 255, 255);

        BaseColor oddBg = new BaseColor(231, 246, 252);

        // Only year is checked for null. The principle, owing and ciInterest arrays are indexed up
        // to year.length - 1, so a shorter array throws, and createPDF then returns false.
        if(GraphData.year != null) {
            for (int i = 0; i < GraphData.year.length; i++) {
                BaseColor bgColor = evenBg;

                // Zebra rows: index 0 is white, index 1 is light blue, index 2 is white, and so
                // on.
                if(i%2 != 0){
                    bgColor = oddBg;
                }

                PdfPCell c1y = new PdfPCell(new Phrase(GraphData.year[i], paragraphSmall));c1y.setBackgroundColor(bgColor);
                c1y.setVerticalAlignment(Element.ALIGN_CENTER);
                c1y.setHorizontalAlignment(Element.ALIGN_CENTER);
                c1y.setPadding(5);
                c1y.setBorderWidth(0.3f);
                table.addCell(c1y);
                PdfPCell c1p = new PdfPCell(new Phrase(Utility.FormatCurrency(GraphData.principle[i]), paragraphSmall));
                c1p.setBackgroundColor(bgColor);
                c1p.setVerticalAlignment(Element.ALIGN_CENTER);
                c1p.setHorizontalAlignment(Element.ALIGN_CENTER);
                c1p.setPadding(5);
                c1p.setBorderWidth(0.3f);
                table.addCell(c1p);
                PdfPCell c1o = new PdfPCell(new Phrase(Utility.FormatCurrency(GraphData.owing[i]), paragraphSmall));
                c1o.setBackgroundColor(bgColor);
                c1o.setVerticalAlignment(Element.ALIGN_CENTER);
                c1o.setHorizontalAlignment(Element.ALIGN_CENTER);
                c1o.setPadding(5);
                c1o.setBorderWidth(0.3f);
                table.addCell(c1o);
                // The interest for row i is the difference between cumulative values i+1 and i,
                // computed by GetInterest.
                PdfPCell c1i = new PdfPCell(new Phrase(Utility.FormatCurrency(GetInterest(i)), paragraphSmall));
                c1i.setBackgroundColor(bgColor);
                c1i.setVerticalAlignment(Element.ALIGN_CENTER);
                c1i.setHorizontalAlignment(Element.ALIGN_CENTER);
                c1i.setPadding(5);
                c1i.setBorderWidth(0.3f);
                table.addCell(c1i);
            }
        }else{
            // With no year data, a single cell spanning all four columns fills the body row.
            BaseColor bgColor = evenBg;
            PdfPCell c1i = new PdfPCell(new Paragraph("No Data available", paragraphSmall));
            c1i.setBackgroundColor(bgColor);
            c1i.setVerticalAlignment(Element.ALIGN_CENTER);
            c1i.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1i.setPadding(5);
            c1i.setBorderWidth(0.3f);
            c1i.setColspan(4);
            table.addCell(c1i);
        }

        preface.add(table);

        document.add(preface);
        // Start a new page
        document.newPage();
    }

    /**
     * Writes the loan inputs as labelled lines. Rate and term are joined as raw values, so a rate
     * of 5.5 prints as "5.5 %".
     */
    private static void addLoanDetails(Paragraph preface) {
        String loanType = GetLoanType(ContentData.LoanType);
        String OngoingRate = ContentData.OngoingRate + " %";
        String OngoingTerm = ContentData.OngoingLoanTerm + " years";
        String loanAmount = Utility.FormatCurrency(ContentData.LoanAmount) ;
        String repaymentFrequency = GetRepFreq(ContentData.RepaymentFrequency);
        String repaymentType = GetRepaymentType(ContentData.RepaymentType);
        String otherRate = ContentData.OtherRate + " %";
        String otherTerm = ContentData.OtherLoanTerm + " years";

        preface.add(new Paragraph("Home loan details", heading));
        preface.add(new Paragraph("Loan type:  " + loanType, paragraph));
        preface.add(new Paragraph("Loan amount:  " + loanAmount, paragraph));
        preface.add(new Paragraph("Interest rate:  " + OngoingRate, paragraph));
        preface.add(new Paragraph("Loan term:  " + OngoingTerm, paragraph));
        addEmptyLine(preface, 1);
        preface.add(new Paragraph("Repayment type: " + repaymentType, paragraph));
        preface.add(new Paragraph("Repayment frequency: " + repaymentFrequency, paragraph));
        addEmptyLine(preface, 1);


        // A second rate and term block appears only for the Introductory and Fixed loan types; the
        // Variable type shows neither.
        if(ContentData.LoanType == LoanType.Introductory){
            preface.add(new Paragraph("Introductory rate:" + otherRate, paragraph));
            preface.add(new Paragraph("Introductory term:  " + otherTerm, paragraph));
        }else if(ContentData.LoanType == LoanType.Fixed){
            preface.add(new Paragraph("Fixed rate:" + otherRate, paragraph));
            preface.add(new Paragraph("Fixed term:  " + otherTerm, paragraph));
        }

        addEmptyLine(preface, 1);
    }

    /**
     * Any value other than the two listed falls back to "Principle and Interest". A null argument
     * throws in the switch, which createPDF catches.
     */
    private static String GetRepaymentType(RepaymentType repaymentType) {
        switch (repaymentType){
            case PrincipleInterest: return "Principle and Interest";
            case InterestOnly: return "Interest Only";
            default: return "Principle and Interest";
        }
    }

    /**
     * Prints the enum's toString, which is the constant name unless it is overridden, or "null"
     * for a null value.
     */
    private static String GetRepFreq(RepaymentFrequency repaymentFrequency) {
        return String.valueOf(repaymentFrequency);
    }

    /**
     * Unlisted values fall back to "Variable", and a null argument throws, as in GetRepaymentType.
     */
    private static String GetLoanType(LoanType loanType) {
        switch (loanType){
        case Variable: return "Variable";
        case Introductory: return "Introductory";
        case Fixed: return "Fixed";
        default: return "Variable";
        }
    }


    /**
     * Builds the results table. A Variable loan gets 2 columns (ongoing repayments and total
     * interest). A Fixed loan gets 3 columns with a "Fixed" middle column. Every other type gets 3
     * columns labelled "Introductory".
     */
    private static void addResult(Paragraph preface) throws BadElementException,DocumentException {

        String onGoingRepayments = Utility.FormatCurrency(ResultData.OnGoingMonthlyPayments);
        String otherRepayments = Utility.FormatCurrency(ResultData.OtherMonthlyPayments);
        String interestPayable = Utility.FormatCurrency(ResultData.TotalInterest);

        BaseColor headerBG = new BaseColor(242, 120, 53);

        // An empty label means no middle column; both the header and body rows test it, so the
        // cells per row always match the column count.
        String bottomRowLabel = "";

        PdfPTable table;

        if(ContentData.LoanType == LoanType.Variable){
            table = new PdfPTable(2);
        }else if(ContentData.LoanType == LoanType.Fixed){
            bottomRowLabel = "Fixed";
            table = new PdfPTable(3);
        }else{
            bottomRowLabel = "Introductory";
            table = new PdfPTable(3);
        }
        table.setWidthPercentage(100);

        PdfPCell c1 = new PdfPCell(new Phrase("Ongoing Monthly Repayments", whiteFont));
        c1.setVerticalAlignment(Element.ALIGN_CENTER);
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1.setBackgroundColor(headerBG);
        c1.setBorderWidth(0.3f);
        c1.setPadding(5);
        table.addCell(c1);

        // For example, with a Fixed loan this adds "Fixed Monthly Repayments", giving 3 header
        // cells for 3 columns.
        if(bottomRowLabel.length() > 0){
            PdfPCell c11 = new PdfPCell(new Phrase(bottomRowLabel + " Monthly Repayments", whiteFont));
            c11.setVerticalAlignment(Element.ALIGN_CENTER);
            c11.setHorizontalAlignment(Element.ALIGN_CENTER);
            c11.setBackgroundColor(headerBG);
            c11.setPadding(5);
            c11.setBorderWidth(0.3f);
            // The left border is dropped on cells after the first, so neighbouring cells do not
            // draw a doubled line.
            c11.setBorderWidthLeft(0f);
            table.addCell(c11);
        }
        PdfPCell c12 = new PdfPCell(new Phrase("Total Interest Payable", whiteFont));
        c12.setVerticalAlignment(Element.ALIGN_CENTER);
        c12.setHorizontalAlignment(Element.ALIGN_CENTER);
        c12.setBackgroundColor(headerBG);
        c12.setPadding(5);
        c12.setBorderWidth(0.3f);
        c12.setBorderWidthLeft(0f);
        table.addCell(c12);

        table.setHeaderRows(1);

        PdfPCell c1p = new PdfPCell(new Phrase(onGoingRepayments, subHeading));
        c1p.setVerticalAlignment(Element.ALIGN_CENTER);
        c1p.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1p.setPadding(5);
        c1p.setBorderWidth(0.3f);
        // The top border is dropped on body cells, since the header's bottom border already draws
        // that line.
        c1p.setBorderWidthTop(0f);
        table.addCell(c1p);



        if(bottomRowLabel.length() > 0){
            PdfPCell c1o = new PdfPCell(new Phrase(otherRepayments, subHeading));
            c1o.setVerticalAlignment(Element.ALIGN_CENTER);
            c1o.setHorizontalAlignment(Element.ALIGN_CENTER);
            c1o.setPadding(5);
            c1o.setBorderWidth(0.3f);
            c1o.setBorderWidthLeft(0f);
            c1o.setBorderWidthTop(0f);
            table.addCell(c1o);
        }

        PdfPCell c1i = new PdfPCell(new Phrase(interestPayable, subHeading));
        c1i.setVerticalAlignment(Element.ALIGN_CENTER);
        c1i.setHorizontalAlignment(Element.ALIGN_CENTER);
        c1i.setPadding(5);
        c1i.setBorderWidth(0.3f);
        c1i.setBorderWidthLeft(0f);
        c1i.setBorderWidthTop(0f);
        table.addCell(c1i);

        preface.add(table);

    }

    /**
     * Each blank line is a paragraph holding a single space, so it takes up one line height; a
     * number of 0 or less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    // Interest for one year, taken as the difference of the cumulative interest values
    private static String GetInterest(int i) {
        // At the last index (or beyond) there is no next cumulative value, so the raw first entry
        // is returned without rounding. For example, with ciInterest {"0", "1200.456", "2350.1"},
        // i = 2 returns "0".
        if(i >= GraphData.ciInterest.length - 1){
            return GraphData.ciInterest[0];
        }
        // The BigDecimal string constructor throws NumberFormatException on non-numeric text, and
        // createPDF catches it.
        BigDecimal intNew = new BigDecimal(GraphData.ciInterest[i+1]);
        BigDecimal intOld = new BigDecimal(GraphData.ciInterest[i]);

        // Both values are rounded half-up to cents before subtracting. For example, 2350.1 becomes
        // 2350.10 and 1200.456 becomes 1200.46, giving a difference of 1149.64.
        intNew = intNew.setScale(2, RoundingMode.HALF_UP);
        intOld = intOld.setScale(2, RoundingMode.HALF_UP);

        BigDecimal x = intNew.subtract(intOld);

        // toPlainString avoids exponent notation, so the currency formatter always receives
        // ordinary decimal text.
        return x.toPlainString();
    }
}
