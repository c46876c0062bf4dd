/*
 * Builds a PDF loan report from the calculator's static result data, saves it in the app's
 * downloads folder and offers it through a share chooser. createPDF is the only public entry
 * point: it opens an iText Document bound to a file stream, lets the private builders add
 * metadata, a title page and a yearly table in that order, closes the document and only then hands
 * the finished file to email. All page content comes from the static fields of BorrowCalculator's
 * ContentData, ResultData and GraphData, which must be filled before the call. The fonts and the
 * file name are static and shared by every report.
 */
package com.talterel.borrowloancalculator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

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
	 * Because the name is fixed, each new report overwrites the previous one in the same folder.
	 */
	private static String filename =  "BorrowHomeLoanDetails.pdf";
	/**
	 * These fonts are built once and reused by every paragraph and cell; whiteFont is used on the
	 * coloured header cells.
	 */
	private static Font headingMain = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
	private static Font whiteFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD,BaseColor.WHITE);
	private static Font heading = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
	private static Font subHeading = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
	private static Font paragraph= new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
	private static Font paragraphSmall= new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);

	/**
	 * Returns false when external storage is not mounted or when any exception is thrown while
	 * writing; otherwise true, even if no chooser could be started, since email swallows its own
	 * exceptions.
	 */
	public static boolean createPDF(Context context)
	{
		boolean status = true;
		try
    		{
			if(isExternalStorageWritable())
			{
    			// getExternalFilesDir gives a folder private to this app, so the file can only be
    			// shared through the FileProvider URI built in email.
    			File temp = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename); 
		        
        		Document document = new Document();
        
        		// The writer must be attached before open so that the added content is written to
        		// the stream.
        		PdfWriter.getInstance(document, new FileOutputStream(temp));
        
        		document.open();
        		
        		addMetaData(document);
        		addTitlePage(document);
        		addDetails(document);
        
        		// Closing finishes and flushes the file; it has to happen before email so the
        		// receiving app reads a complete PDF.
        		document.close();
            
        		email(context,temp);
			}
			else
				{
					status = false;
					Toast.makeText(context, "Sorry, memeory not available", Toast.LENGTH_LONG).show();
				}
    		}
    		catch (Exception e)
    		{
    			status = false;
    		}
		
		return status;
	}
	
	
	/* Starts an intent for emailing the file */
	private static void email(Context context, File attach) {
		try
		{
			// A content URI of the app's file provider, which the picked app is allowed to read
		    Uri uri = FileProvider.getUriForFile(context, "com.garlavik.homeloancalculator.reports", attach);
		    
			Intent i = new Intent(Intent.ACTION_SEND);
		    i.setType("application/pdf");
		    i.putExtra(Intent.EXTRA_EMAIL, "");
		    i.putExtra(Intent.EXTRA_SUBJECT, "Borrowing and loan repayments report");
		    i.putExtra(Intent.EXTRA_TEXT   , "");
		    i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		    // createChooser always shows the picker, so the user selects which installed app
		    // receives the PDF.
		    context.startActivity(Intent.createChooser(i, "Select application"));   
		}
		catch(Exception ex){} 
		
	}
	
	/* Checks if external storage is available for read and write */
	private static boolean isExternalStorageWritable() 
	{
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) 
	    {
	        return true;
	    }
	    
	    return false;
	}
	
	
	/**
	 * Keywords, author and creator are written as empty strings, so only the title and subject
	 * carry information.
	 */
	private static void addMetaData(Document document)
	{
		document.addTitle("Loan Report");
	    document.addSubject("Home loan and borrow report");
	    document.addKeywords("");
	    document.addAuthor("");
	    document.addCreator("");
	}
	
	/**
	 * Everything is gathered in one Paragraph and added to the document in a single add call, so
	 * the order of the calls below is the order on the page.
	 */
	private static void addTitlePage(Document document)throws DocumentException
	{
		Paragraph preface = new Paragraph();
		
		preface.add(new Paragraph("Borrowing loan report",headingMain));
		
		addEmptyLine(preface, 1);
		
		addLoanDetails(preface);
		
		addEmptyLine(preface, 1);
		preface.add(new Paragraph("Borrowing limit",headingMain));
		addEmptyLine(preface, 1);
		addResult(preface);
		
		addEmptyLine(preface, 1);
		
		document.add(preface);
		
		addEmptyLine(preface, 2);
	}
	
	/**
	 * Builds a four-column table of yearly rows and then starts a new page after it.
	 */
	private static void addDetails(Document document)throws DocumentException {
		
		Paragraph preface = new Paragraph();
		
		preface.add(new Paragraph("Loan details ",heading));
		
		addEmptyLine(preface, 1);
		
		PdfPTable table = new PdfPTable(4);
		table.setWidthPercentage(100);
		
		PdfPCell c1 = new PdfPCell(new Phrase("Year",whiteFont));
		c1.setVerticalAlignment(Element.ALIGN_CENTER);
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setBackgroundColor(new BaseColor(78,183,168));
		c1.setBorderWidth(0.3f);
		c1.setPadding(5);
		table.addCell(c1);
 
		PdfPCell c11 = new PdfPCell(new Phrase("Principle",whiteFont));
		c11.setVerticalAlignment(Element.ALIGN_CENTER);
		c11.setHorizontalAlignment(Element.ALIGN_CENTER);
		c11.setBackgroundColor(new BaseColor(78,183,168));
		c11.setPadding(5);
		c11.setBorderWidth(0.3f);
		table.addCell(c11);
		
		PdfPCell c12 = new PdfPCell(new Phrase("Owing",whiteFont));
		c12.setVerticalAlignment(Element.ALIGN_CENTER);
		c12.setHorizontalAlignment(Element.ALIGN_CENTER);
		c12.setBackgroundColor(new BaseColor(78,183,168));
		c12.setPadding(5);
		c12.setBorderWidth(0.3f);
		table.addCell(c12);
		
		PdfPCell c13 = new PdfPCell(new Phrase("Interest",whiteFont));
		c13.setVerticalAlignment(Element.ALIGN_CENTER);
		c13.setHorizontalAlignment(Element.ALIGN_CENTER);
		c13.setBackgroundColor(new BaseColor(78,183,168));
		c13.setPadding(5);
		c13.setBorderWidth(0.3f);
		table.addCell(c13);
		
		// Marking the first row as a header makes iText repeat it at the top of each page the
		// table spans.
		table.setHeaderRows(1);
		
		// The loop indexes principle, owing and the interest data by the same i, so those arrays
		// are expected to be at least as long as year.
		if(BorrowCalculator.GraphData.year != null)
		{
				for(int i = 0 ; i < BorrowCalculator.GraphData.year.length; i++)
				{
					BaseColor color = new BaseColor(255,255,255);
					
					// Striping: even rows stay white and odd rows get a light blue tint, so i = 0
					// is white and i = 1 is tinted.
					if(i%2 != 0)
					   color = new BaseColor(231,246,252);
					
					PdfPCell c14 = new PdfPCell(new Phrase(BorrowCalculator.GraphData.year[i],paragraphSmall));
					c14.setBackgroundColor(color);
					c14.setVerticalAlignment(Element.ALIGN_CENTER);
					c14.setHorizontalAlignment(Element.ALIGN_CENTER);
					c14.setPadding(5);
					c14.setBorderWidth(0.3f);
					table.addCell(c14);
					
					PdfPCell c15 = new PdfPCell(new Phrase(Utility.FormatCurrency(BorrowCalculator.GraphData.principle[i]),paragraphSmall));
					c15.setBackgroundColor(color);
					c15.setVerticalAlignment(Element.ALIGN_CENTER);
					c15.setHorizontalAlignment(Element.ALIGN_CENTER);
					c15.setPadding(5);
					c15.setBorderWidth(0.3f);
					table.addCell(c15);
					
					PdfPCell c16 = new PdfPCell(new Phrase(Utility.FormatCurrency(BorrowCalculator.GraphData.owing[i]),paragraphSmall));
					c16.setBackgroundColor(color);
					c16.setVerticalAlignment(Element.ALIGN_CENTER);
					c16.setHorizontalAlignment(Element.ALIGN_CENTER);
					c16.setPadding(5);
					c16.setBorderWidth(0.3f);
					table.addCell(c16);
					
					// The interest cell is not read straight from an array; GetInterest derives it
					// from ciInterest.
					PdfPCell c17 = new PdfPCell(new Phrase(Utility.FormatCurrency(GetInterest(i)),paragraphSmall));
					c17.setBackgroundColor(color);
					c17.setVerticalAlignment(Element.ALIGN_CENTER);
					c17.setHorizontalAlignment(Element.ALIGN_CENTER);
					c17.setPadding(5);
					c17.setBorderWidth(0.3f);
					table.addCell(c17);  
				}
		}
		else
		{
			BaseColor color = new BaseColor(255,255,255);
			
			PdfPCell c14 = new PdfPCell(new Paragraph("No Data available",paragraphSmall));
			c14.setBackgroundColor(color);
			c14.setVerticalAlignment(Element.ALIGN_CENTER);
			c14.setHorizontalAlignment(Element.ALIGN_CENTER);
			c14.setPadding(5);
			c14.setBorderWidth(0.3f);
			// Spanning all four columns fills a complete row, so the table holds just the header
			// and this message.
			c14.setColspan(4);
			table.addCell(c14);
		}
		
		preface.add(table);
		
		document.add(preface);
	
		document.newPage();
	}
	
	/**
	 * Reads BorrowCalculator's static ContentData and ResultData; interest rate, term and
	 * dependents are printed as stored, with only a unit suffix added.
	 */
	private static void addLoanDetails(Paragraph preface)
	{
		// Add item to pdf
		
		String interestRate = BorrowCalculator.ContentData.InterestRate + " %";
		String loanTerm = BorrowCalculator.ContentData.LoanTerm + " years";
		
		String income = Utility.FormatCurrency(BorrowCalculator.ResultData.TotalAnnualIncome);
		String expenses = Utility.FormatCurrency(BorrowCalculator.ResultData.TotalAnnualExpenses);
		
		String noOfDependents = BorrowCalculator.ContentData.NumberOfDependents;
		
		boolean isJointApp = BorrowCalculator.ContentData.IsJoint;
		
		preface.add(new Paragraph("Loan details",heading));
		preface.add(new Paragraph("Interest rate:  " + interestRate,paragraph));
		preface.add(new Paragraph("Loan term:  " + loanTerm,paragraph));
		
		addEmptyLine(preface, 1);
		
		preface.add(new Paragraph("Income and expenses",heading));
		preface.add(new Paragraph("Income per year:  " + income,paragraph));
		preface.add(new Paragraph("Expense per year:  " + expenses,paragraph));
		
		addEmptyLine(preface, 1);
		
		preface.add(new Paragraph("About me",heading));
		preface.add(new Paragraph("Is joint application:  " + (isJointApp ? "Yes" : "No"),paragraph));
		preface.add(new Paragraph("Number of dependents:  " + noOfDependents,paragraph));
		
		addEmptyLine(preface, 1);
		
		
	}
	
	/**
	 * Builds a two-column table with one header row and one value row.
	 */
	private static void addResult(Paragraph preface) throws BadElementException, DocumentException {
		
		String borrowLimit = Utility.FormatCurrency(BorrowCalculator.ResultData.BorrowAmount);
		String monthlyRepayments = Utility.FormatCurrency(BorrowCalculator.ResultData.MonthlyPayments);
		
		BaseColor color = new BaseColor(242,120,53);
		
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
 
		PdfPCell c1 = new PdfPCell(new Phrase("Borrow Limit",whiteFont));
		c1.setVerticalAlignment(Element.ALIGN_CENTER);
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setBackgroundColor(color);
		c1.setBorderWidth(0.3f);
		c1.setPadding(5);
		table.addCell(c1);
		
		PdfPCell c11 = new PdfPCell(new Phrase("Monthly Repayments",whiteFont));
		c11.setVerticalAlignment(Element.ALIGN_CENTER);
		c11.setHorizontalAlignment(Element.ALIGN_CENTER);
		c11.setBackgroundColor(color);
		c11.setPadding(5);
		c11.setBorderWidth(0.3f);
		// The left border is set to zero so the shared edge with the first cell is not drawn
		// twice.
		c11.setBorderWidthLeft(0f);
		table.addCell(c11);
		
		table.setHeaderRows(1);
		
		PdfPCell c12 = new PdfPCell(new Phrase(borrowLimit,subHeading));
		c12.setVerticalAlignment(Element.ALIGN_CENTER);
		c12.setHorizontalAlignment(Element.ALIGN_CENTER);
		c12.setPadding(5);
		c12.setBorderWidth(0.3f);
		// The top border is set to zero so the value row does not draw a second line under the
		// header's bottom border.
		c12.setBorderWidthTop(0f);
		table.addCell(c12);
		
		PdfPCell c13 = new PdfPCell(new Phrase(monthlyRepayments,subHeading));
		c13.setVerticalAlignment(Element.ALIGN_CENTER);
		c13.setHorizontalAlignment(Element.ALIGN_CENTER);
		c13.setPadding(5);
		c13.setBorderWidth(0.3f);
		c13.setBorderWidthLeft(0f);
		c13.setBorderWidthTop(0f);
		table.addCell(c13);
		
		
		preface.add(table);
	}
	
	/**
	 * Each blank line is a Paragraph holding one space; a number of zero or less adds nothing.
	 */
	private static void addEmptyLine(Paragraph paragraph, int number) 
	{
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}
	
	/**
	 * Returns the interest for row index as the difference between the next and the current
	 * ciInterest entries, each rounded to two decimals with HALF_UP. For example, with entries
	 * "100.004", "250.5", "400", index 0 gives 250.50 - 100.00 = 150.50 and index 1 gives 400.00 -
	 * 250.50 = 149.50.
	 */
	private static String  GetInterest(int index)
	{
		String interest = "";
	    
	    // For the last entry or beyond there is no next value, so the raw first entry is returned
	    // unrounded; in the example, index 2 returns "100.004".
	    if(index >= BorrowCalculator.GraphData.ciInterest.length - 1 )
	    	interest = BorrowCalculator.GraphData.ciInterest[0];
	    else
	    {
	    	BigDecimal first  = new BigDecimal(BorrowCalculator.GraphData.ciInterest[index + 1]);
		    BigDecimal second = new BigDecimal(BorrowCalculator.GraphData.ciInterest[index]);
	        
		    // Rounding both sides before subtracting keeps the result at exactly two decimals for
		    // toPlainString.
		    first = first.setScale(2, RoundingMode.HALF_UP);
	        second = second.setScale(2, RoundingMode.HALF_UP);
	        
	        // Both values are in cents, so their difference is too.
	        BigDecimal result = first.subtract(second);

	        interest = result.toPlainString();
	    } 
	   
		return interest;
	}
	
}
