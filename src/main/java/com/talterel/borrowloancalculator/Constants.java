/*
 * Holds three string keys and four enums used by the app; Calculator turns each TimeFrequency into
 * payments per year (Annualy 1, Monthly 12, Fortnightly 26, Weekly 52).
 */
package com.talterel.borrowloancalculator;

public class Constants {
	
	public final static String SHARED_LOAN_DATA = "SHARED_LOAN_DATA";
	public final static String SHARED_BORROW_DATA = "SHARED_BORROW_DATA";
	public final static String APP_NAME = "BORROW_LOAN_CALCULATOR";
	
	public enum LoanType {
		Variable,
		Fixed,
		Introductory
	}
	
	public enum RepaymentType {
		InterestOnly,
		PrincipleInterest
	}
	
	public enum RepaymentFrequency {
		Monthly,
		Fortnightly,
		Weekly
	}
	
	public enum TimeFrequency {
		Annualy,
		Monthly,
		Fortnightly,
		Weekly
	}
	

}
