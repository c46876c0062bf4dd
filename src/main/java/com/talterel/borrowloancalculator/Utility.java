package com.talterel.borrowloancalculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utility {
	/**
	 * Cached on first call and never refreshed, so later rotation or display changes are not
	 * reflected.
	 */
	static int[] screenSize;
	
	public static int GetScreenWidth(Context ctx)
	{
		return GetScreenSize(ctx)[0];
	}
	
	public static int GetScreenHeight(Context ctx)
	{
		return GetScreenSize(ctx)[1];
	}
	
	private static int[] GetScreenSize(Context ctx)
	{
		if (screenSize==null)
		{
			screenSize=new int[2];
			
			WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			// getSize exists from Honeycomb MR2 on; older versions use the older getWidth and
			// getHeight calls.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				SetScreenSize(display);
			}
			else
			{
				screenSize[0]=display.getWidth();
				screenSize[1]=display.getHeight();
			}
		}
		return screenSize;
	}
	
	@SuppressLint("NewApi")
	private static void SetScreenSize(Display display) {
		
		Point size = new Point();
		display.getSize(size);
		screenSize[0]= size.x;
		screenSize[1]= size.y;
		
	}
	
	public static void log (String message)
	{
	}
	
	public static void LogValues ()
	{
	}

	/*
	 * Hides the keyboard. 
	 */
	public static void HideSoftKeyboard(Activity activity, View activeView) 
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activeView.getWindowToken(), 0);
	}

	/**
	 * Formats a given string value as currency.
	 * @param val is the given string value e.g. 123456789
	 * @return The formatted value e.g. $123,456,789
	 */
	public static String FormatCurrency(String val)
	{	 		 
		 // Input may already carry "$" and ","; they are removed first so formatting an already
		 // formatted value gives the same result.
		 String formatedVal= ClearString(val);
		 
		 String strDecPart= "";
		 String strIntPart= formatedVal;
		 String currency="$";
		 if (formatedVal.length() > 0)
		 {
			 if (formatedVal.indexOf(".") > 0)
			 {
				 strIntPart= formatedVal.substring(0, formatedVal.indexOf("."));
				 strDecPart= formatedVal.substring(formatedVal.indexOf("."),formatedVal.length());
			 } else if (formatedVal.indexOf(".") == 0){
				 strIntPart= "";
				 strDecPart= formatedVal.substring(formatedVal.indexOf("."),formatedVal.length());
			 }
			 
			 if (strDecPart.length() > 1)
			 {
				 // Turns the fraction into whole cents and truncates, e.g. ".257" gives 25.
				 int cents= new BigDecimal(strDecPart).movePointRight(2).intValue();
				 // Only the third decimal digit is looked at, and only a digit above 5 rounds up:
				 // ".257" gives 26, ".255" stays 25.
				 if (strDecPart.length() > 3) {
					 int thirdDecimal= Integer.parseInt(strDecPart.substring(3,4));
					 
					 if (thirdDecimal > 5)
					 {
						 cents+=1;
					 }
				 }
				 // 100 cents carry into the whole part, e.g. ".996" gives "1.00".
				 if (cents == 100)
				 {
					 strIntPart= new BigDecimal("0" + strIntPart).add(BigDecimal.ONE).toPlainString();
					 cents= 0;
				 }
				 
				 if (cents >= 10 )
				 {
					 strDecPart= String.valueOf(cents);
				 }else {
					 // Pads one-digit cents, e.g. ".05" gives 5, shown as "05".
					 strDecPart= String.valueOf("0" + cents);
				 }
			 }
			 
			 int fullLength = 0;
			 // Length with commas is digits plus one per full group of three, minus one when a
			 // non-zero count divides evenly: 6 digits give 7 chars, 7 digits give 9.
			 int remainder = strIntPart.length() % 3;
			 if (remainder == 0 && strIntPart.length() > 0)
			 {
				 int divisor = strIntPart.length() / 3;
				 fullLength = strIntPart.length() + divisor - 1;
			 }
			 else
			 {
				 int divisor = strIntPart.length() / 3;
				 fullLength = strIntPart.length() + divisor;
			 }
			 
			 char[] cVal= new char[fullLength];
			 for (int i = 0, j =0; i < cVal.length; i++) {
				 // Counted from the right, every fourth slot holds a comma, e.g. "1234567" becomes
				 // "1,234,567".
				 if ((cVal.length-i)%4 == 0 && i > 0)
				 {
					 cVal[i]= ',';
				 }
				 else
				 {
					 cVal[i]= strIntPart.charAt(j++);
				 }
			 }

			 if (strDecPart.length() > 0)
			 {
				 strDecPart= "." + strDecPart;
			 }
			 formatedVal= currency + new String(cVal) + strDecPart;
		 }
		 
		 return formatedVal;
	}

	/**
	 * Adjusts the scale of a big decimal value 
	 * according to passed parameter.
	 */
	public static String RoundOff(String val, int scale, RoundingMode roundingMode)
	{
		BigDecimal bigVal = new BigDecimal(val);
	    return bigVal.setScale(scale,roundingMode).toString();
	}
	
	/*
	 * Compare two big decimal values. Returns true
	 * if val1 is bigger than val2 else false
	 */
	public static boolean CompareBigValues(String val1, String val2)
	{
		// Both strings must be plain decimal numbers; empty text or decoration makes the
		// BigDecimal constructor throw.
		BigDecimal bigVal1 = new BigDecimal(val1);
		BigDecimal bigVal2 = new BigDecimal(val2);
		
		boolean result= false;
		
		if(bigVal1.compareTo(bigVal2) > 0){
			result= true;
		}
		return result;
	}
	
	/*
	 * Remove currency symbol, group separator(,), spaces and the characters
	 * of "%" and "years" from given numeric string.
	 * sample : given $111,111,111.12 output 111111111.12
	 */
	public static String ClearString(String val) {
		// This is a character class, so every single $ , y e a r s % and space is removed anywhere
		// in the string, not just the word "years".
		return val.replaceAll("[$,years% ]", "");
	}
	
	/**
	 * Shows a toast message
	 */
	public static void ShowToastMessage (Activity activity, CharSequence text, int duration)
	{
		Context context = activity.getApplicationContext();
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}
}
