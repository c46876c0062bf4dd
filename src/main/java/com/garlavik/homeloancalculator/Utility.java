/*
 * Static helpers for the calculator screens. They convert display text such as "$1,234.50", "30
 * years" or "5 %" back to plain number strings and format amounts as currency. They also compare
 * and round decimal strings with BigDecimal, hide the soft keyboard, show centred toasts and log
 * the main screen's values.
 */
package com.garlavik.homeloancalculator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utility {

	
	/**
	 * Hides the keyboard for the window that holds activeView. Flag 0 places no condition on how
	 * the keyboard was shown.
	 */
	public static void HideSoftKeyboard(Activity activity, View activeView)
	{
		InputMethodManager inputMethodManager =
				(InputMethodManager) activity.getSystemService(
					Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activeView.getWindowToken(), 0);
	}
	
	/**
	 * Produces "$", a comma-grouped whole part and two-digit cents, for example "1234.5" gives
	 * "$1,234.50". Input without '.' gets no cents, so "250000" gives "$250,000", and text that
	 * clears to empty is returned as empty.
	 */
	public static String FormatCurrency(String val)
	{	
		String decPart;
		String intPart;
		String formated = ClearString(val);
		
		intPart = formated;
		decPart = "";
		
		if(formated.length() > 0)
		{
			if(formated.indexOf(".") > 0){
				intPart = formated.substring(0, formated.indexOf("."));
				decPart = formated.substring(formated.indexOf("."), formated.length());
			}
			else if(formated.indexOf(".") == 0){
				intPart = "";
				decPart = formated.substring(formated.indexOf("."), formated.length());
			}
			if(decPart.length() > 1){
				// Cents are truncated first, so ".456" gives 45.6 and then 45. Only a third
				// decimal digit above 5 adds one, so ".456" gives 46 while ".455" stays 45.
				int decPartInt = new BigDecimal(decPart).movePointRight(2).intValue();
				if(decPart.length()>3 && Integer.parseInt(decPart.substring(3, 4))>5)
					decPartInt++;
				// 100 cents carry into the whole part, e.g. "1.996" gives "2.00".
				if(decPartInt == 100){
					intPart = new BigDecimal("0" + intPart).add(BigDecimal.ONE).toPlainString();
					decPartInt = 0;
				}
				
				// Single-digit cents get a leading zero, for example 7 becomes "07".
				if(decPartInt >= 10)
					decPart = String.valueOf(decPartInt);
				else
					decPart = String.valueOf("0" + decPartInt);
			}
					
			// Room for the digits plus a grouping comma per three digits
			char [] intArray; 
			// A length divisible by three needs one comma fewer: 6 digits take 7 chars ("123,456")
			// and 4 digits take 5 ("1,234").
			if(intPart.length()%3 == 0 && intPart.length() > 0)
				intArray =  new char[intPart.length() + intPart.length()/3-1];
			else
				intArray =  new char[intPart.length() + intPart.length()/3];
			int j =0;
			for (int i = 0; i < intArray.length; i++) {
				// A comma goes wherever the number of remaining slots is a multiple of four. For 7
				// digits the array is 9 long, the commas land at indices 1 and 5, and the result
				// is "1,234,567".
				if((intArray.length-i)%4 == 0 && i>0 ){
					intArray[i] = ',';
				}
				else {
					intArray[i] = intPart.charAt(j);
					j++;
				}
			}
			if(decPart.length() > 0)
				decPart = "."+decPart;
			
			formated = "$" + new String(intArray) + decPart;
		}	
		return formated;
	}
	
	public static String RoundOff(String value, int scale ,RoundingMode roundingMode)
	{
		// value must be a plain number string, as the BigDecimal constructor rejects anything else
		// with NumberFormatException.
		BigDecimal bigValue = new BigDecimal(value);		
		return bigValue.setScale(scale, roundingMode).toString();
	}
	
	/**
	 * Returns true only when val1 is numerically greater than val2. Equal values give false even
	 * at different scales, for example "5.0" against "5".
	 */
	public static boolean CompareBigValues(String val1, String val2)
	{
		boolean result = false;		
		BigDecimal bigVal1 = new BigDecimal(val1);
		BigDecimal bigVal2 = new BigDecimal(val2);
		if(bigVal1.compareTo(bigVal2)>0)
			result = true;
		return result;
	}
	
	/**
	 * Turns displayed text back into number strings that BigDecimal and Integer.parseInt can read,
	 * for example "30 years" gives "30".
	 */
	public static String ClearString(String val)
	{
        // Strips currency symbol, commas, spaces, '%' and the letters of "years"
        return val.replaceAll("[$,years% ]", "");
       
	}
	
	/**
	 * The toast is built from the application context and centred, shifted 10 pixels down.
	 */
	public static void ShowToastMessage(Activity activity, CharSequence text, int duration)
	{
		Context context = activity.getApplicationContext();
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}
	/**
	 * Writes the main screen's inputs and results at error level, one tag per value.
	 */
	public static void LogValues()
	{
		Log.e("----- CONTENT FRAG DATA LOGGING ----", "LOGGING VALUES OF MAIN SCREEN");
		Log.e("LoanAmount", String.valueOf(HomeLoan.ContentData.LoanAmount));
		Log.e("OngoingLoanTerm", String.valueOf(HomeLoan.ContentData.OngoingLoanTerm));
		Log.e("OngoingRate", String.valueOf(HomeLoan.ContentData.OngoingRate));
		Log.e("OtherLoanTerm", String.valueOf(HomeLoan.ContentData.OtherLoanTerm));
		Log.e("OtherRate", String.valueOf(HomeLoan.ContentData.OtherRate));

		Log.e("LoanType", String.valueOf(HomeLoan.ContentData.LoanType));
		Log.e("RepaymentFrequency", String.valueOf(HomeLoan.ContentData.RepaymentFrequency));
		Log.e("RepaymentType", String.valueOf(HomeLoan.ContentData.RepaymentType));
		
		Log.e("OnGoingMonthlyPayments", String.valueOf(HomeLoan.ResultData.OnGoingMonthlyPayments));
		Log.e("OtherMonthlyPayments", String.valueOf(HomeLoan.ResultData.OtherMonthlyPayments));
		Log.e("TotalInterest", String.valueOf(HomeLoan.ResultData.TotalInterest));
	}
}
