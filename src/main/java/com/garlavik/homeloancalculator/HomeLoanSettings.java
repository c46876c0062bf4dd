/*
 * Holds app-wide static bounds for loan inputs as decimal strings: a min, a max and a larger limit
 * for each of amount, term, rate, fixed term and rate, and intro term and rate. ContentData in
 * HomeLoan takes its starting amount, term and rate from the min values.
 */
package com.garlavik.homeloancalculator;

public class HomeLoanSettings {

	public static boolean ValuesChanged = true;
	
	
	public static String minLoanAmount = "0";
	public static String maxLoanAmount = "1000000";
	public static String LoanAmountLimit = "1000000000000000000";

	public static String minLoanTerm = "0";
	public static String maxLoanTerm = "40";
	public static String LoanTermLimit = "100";

	public static String minLoanRate = "0";
	public static String maxLoanRate = "20";
	public static String LoanRateLimit = "100";

	public static String minFixedTerm = "0";
	public static String maxFixedTerm = "10";
	public static String FixedTermLimit = "100";

	public static String minFixedRate = "0";
	public static String maxFixedRate = "20";
	public static String FixedRateLimit = "100";
	
	
	public static String minIntroTerm = "0";
	public static String maxIntroTerm = "10";
	public static String IntroTermLimit = "100";

	public static String minIntroRate = "0";
	public static String maxIntroRate = "20";
	public static String IntroRateLimit = "100";
}
