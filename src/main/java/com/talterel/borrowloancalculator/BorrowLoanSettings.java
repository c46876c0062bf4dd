/*
 * Holds static string values: a minimum, a maximum and a limit for each input, the default
 * assumption figures, and expense figures for single and joint households by index 0 to 4.
 * ContentData takes its starting inputs from the minimums here, and AssumedData takes its values
 * from the defaults. Every value is a string that must be parsed before use.
 */
package com.talterel.borrowloancalculator;

public class BorrowLoanSettings {
	/**
	 * Starts true, and nothing shown here resets it.
	 */
	public static boolean ValuesChanged = true;
	
	/**
	 * In each triple the limit is at least the maximum: here 20 against 100, and for dependents
	 * both are 10.
	 */
	public static String minInterestRate = "0";
	public static String maxInterestRate = "20";
	public static String InterestRateLimit = "100";
	
	public static String minLoanTerm = "0";
	public static String maxLoanTerm = "40";
	public static String LoanTermLimit = "100";
	
	public static String minNoOfDependents = "0";
	public static String maxNoOfDependents = "10";
	public static String NoOfDependentsLimit = "10";
	
	public static String minMySalary = "0";
	public static String maxMySalary = "10000000";
	/**
	 * 10^18 is too large for int but fits in long, so these limits must be parsed as long or
	 * wider.
	 */
	public static String MySalaryLimit = "1000000000000000000";

	public static String minPartnerSalary = "0";
	public static String maxPartnerSalary = "10000000";
	public static String PartnerSalaryLimit = "1000000000000000000";

	public static String minOtherIncome = "0";
	public static String maxOtherIncome = "10000000";
	public static String OtherIncomeLimit = "1000000000000000000";

	public static String minLoanRepayments = "0";
	public static String maxLoanRepayments = "10000000";
	public static String LoanRepaymentsLimit = "1000000000000000000";
	
	public static String minPersonalExpenses = "0";
	public static String maxPersonalExpenses = "10000";
	public static String PersonalExpensesLimit = "1000000000";
	
	public static String minOtherExpenses = "0";
	public static String maxOtherExpenses = "100000";
	public static String OtherExpensesLimit = "1000000000";

	public static String minCredit = "0";
	public static String maxCredit = "100000";
	/**
	 * A separate field from ContentData.CreditLimit despite the same name.
	 */
	public static String CreditLimit = "1000000000000000000";

	/**
	 * Read once by AssumedData when it first loads.
	 */
	public static String defaultPercentOfIncome = "100";
	public static String defaultPercentOfCredit = "3";
	public static String defaultAnnualExpenses = "0";
	public static String defaultRateBuffer = "0";

	
	/**
	 * Joint exceeds single at each index, for example 1994.2 against 1371.72 at index 0.
	 */
	public static  String expenseSingle0 =  "1371.72";
	public static  String expenseJoint0 =  "1994.2";
	public static  String expenseSingle1 =  "1883.96";
	public static  String expenseJoint1 =  "2478.88";
	public static  String expenseSingle2 =  "2368.64";
	public static  String expenseJoint2 =  "2963.57";
	public static  String expenseSingle3 =  "2853.33";
	public static  String expenseJoint3 =  "3448.25";
	public static  String expenseSingle4 =  "3338.01";
	public static  String expenseJoint4 =  "3927.56";
	public static  String expenseExtraMoreThan4 =  "240";

}
