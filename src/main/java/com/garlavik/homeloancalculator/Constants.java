/*
 * Holds shared string keys and the three enums that Calculator switches on for repayment
 * frequency, loan type and repayment type.
 */
package com.garlavik.homeloancalculator;

public class Constants {

	protected static final String TAG_PURCHASE = "purchase";
	
	protected static final String PRODUCT_BORROW = "borrow_loan";

	public static final String SHARED_PREF_IS_BORROWED_ALLOWED = "SHARED_PREF_IS_BORROW_ALLOWED";
	
	
	public enum RepaymentFrequency
	{
		Monthly,
		Fortnightly,
		Weekly
	}
	
	public enum LoanType
	{
		Variable,
		Fixed,
		Introductory
	}
	
	public enum RepaymentType
	{
		InterestOnly,
		PrincipleInterest
	}
	
	
	
	
}
