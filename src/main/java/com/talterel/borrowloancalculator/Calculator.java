/*
 * Works out how much can be borrowed and builds a yearly repayment table for that amount.
 * CalculateBorrowAmount annualises income and expenses from BorrowCalculator.ContentData and
 * AssumedData, turns the surplus into a monthly payment, and inverts the annuity formula in
 * borrowingPower to get the loan. Calculate then runs that loan through getRepayments,
 * calculate_balance and getCumulativeInterest once per year. Results travel two ways: as the
 * returned lists and as strings written into BorrowCalculator.ResultData along the way. Most steps
 * set operands to scale 20 before dividing, because divide with only a rounding mode keeps the
 * dividend's scale.
 */
package com.talterel.borrowloancalculator;

import com.talterel.borrowloancalculator.Constants.TimeFrequency;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

public class Calculator {
	
	/**
	 * Twenty significant digits, half-up, used only by the pow calls; the divisions elsewhere
	 * round to the dividend's scale instead.
	 */
	MathContext mathContext = new MathContext(20, RoundingMode.HALF_UP);
	
	// Rounds the decimal to two places
	private String RoundDecimal(BigDecimal amount)
	{
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
	
	/**
	 * Calculates the number of repayments that will be required.
	 */
	private BigDecimal getNumberOfRepayments(BigDecimal loanTerm, BigDecimal repaymentFreq)
	{
		loanTerm = loanTerm.setScale(20, RoundingMode.HALF_UP);
		
		repaymentFreq = repaymentFreq.setScale(20, RoundingMode.HALF_UP);
		
		// A zero frequency or a zero term each falls back to 12, so a zero term at monthly
		// frequency gives 12 × 12 = 144 payments, while a 30-year monthly loan gives 360.
		if (repaymentFreq.compareTo(BigDecimal.valueOf(0)) == 0)
			repaymentFreq = BigDecimal.valueOf(12);
		
		if (loanTerm.compareTo(BigDecimal.valueOf(0)) == 0)
			loanTerm = BigDecimal.valueOf(12);
		
		return loanTerm.multiply(repaymentFreq);
	}
	
	/**
	 * Finds cumulative interest for @r repayments.
	 */
	private BigDecimal getCumulativeInterest(BigDecimal r, BigDecimal introductoryLength, 
			BigDecimal CB, BigDecimal Principal, BigDecimal R0, BigDecimal R1)
	{
		r = r.setScale(20, RoundingMode.HALF_UP);
		introductoryLength = introductoryLength.setScale(20, RoundingMode.HALF_UP);
		CB = CB.setScale(20, RoundingMode.HALF_UP);
		Principal = Principal.setScale(20, RoundingMode.HALF_UP);
		R0 = R0.setScale(20, RoundingMode.HALF_UP);
		R1 = R1.setScale(20, RoundingMode.HALF_UP);
		
		
		// Payments up to the end of the introductory run are all at R0, and later ones add R1 for
		// each payment past it; subtracting the principal repaid (Principal − CB) leaves the
		// interest, e.g. 12 payments of 100 on 1000 with 100 still owed gives 1200 − 900 = 300.
		if ( (r.compareTo(introductoryLength.add( BigDecimal.valueOf(1) ) ) < 0))
			return ( R0.multiply(r) ).subtract( Principal.subtract(CB) );
		else
			return ( R0.multiply(introductoryLength).add(R1.multiply(r.subtract(introductoryLength))) ).subtract( Principal.subtract(CB) );
	}
	
	/**
	 * Calculates the repayment amount
	 */
	private BigDecimal getRepayments(BigDecimal principal, BigDecimal rate, BigDecimal term)
	{
		BigDecimal R = BigDecimal.valueOf(0);
		
		
		principal = principal.setScale(20, RoundingMode.HALF_UP);
		rate = rate.setScale(20, RoundingMode.HALF_UP);
		// The term is rounded to a whole number of periods because pow takes an int.
		int periods = Integer.parseInt(term.setScale(0, RoundingMode.HALF_UP).toString());
		
		BigDecimal Pow = BigDecimal.valueOf(1).add(rate).pow(periods, mathContext);

		// With no interest the principal is split evenly, e.g. 1200 over 12 periods gives 100;
		// zero periods here throws ArithmeticException.
		if (rate.compareTo(BigDecimal.valueOf(0)) == 0)
		{
			R = principal.divide(BigDecimal.valueOf(periods), RoundingMode.HALF_UP);
		}
		else
		{
			// Annuity payment P × (i + i / ((1+i)^n − 1)), which equals P × i / (1 − (1+i)^−n);
			// for 1000 at i = 0.01 over 12 periods it is about 88.85.
			R = principal.multiply( rate.add( rate.divide(Pow.subtract(BigDecimal.valueOf(1)), RoundingMode.HALF_UP) ) );
		}
		
		return R;
	}
	
	/**
	 * Calculates balance, given existing repayment amount, and interest rate, and number of payments remaining
	 */
	private BigDecimal calculate_balance(BigDecimal PMT, BigDecimal IR, BigDecimal term)
	{
		BigDecimal PV = BigDecimal.valueOf(0);
		
		PMT = PMT.setScale(20, RoundingMode.HALF_UP);
		IR = IR.setScale(20,RoundingMode.HALF_UP);
		int NP = Integer.parseInt(term.setScale(0, RoundingMode.HALF_UP).toString());
		
		// Present value of NP remaining payments, PMT × (1 − (1+i)^−NP) / i; BigDecimal.pow
		// accepts the negative exponent because a MathContext is given. With NP = 0 the power is 1
		// and the balance is 0, which Calculate relies on for its closing row.
		BigDecimal Pow = BigDecimal.valueOf(1).add(IR).pow(-NP, mathContext);
		
		// Zero interest: the balance is simply the remaining payments added up.
		if (IR.compareTo(BigDecimal.valueOf(0)) == 0)
			PV = PMT.multiply(BigDecimal.valueOf(NP));
		else
		{
			PV = PMT.multiply(BigDecimal.valueOf(1).subtract(Pow).divide(IR, RoundingMode.HALF_UP ) );
		}
			
		return PV;
	}
	
	/**
	 * Gets the number of times repayment is made in a year.
	 */
	private BigDecimal GetTimePeriod(TimeFrequency timeFreq)
	{
		String val = "12";	
		
		// Maps each frequency to its payments per year (1, 12, 26, 52); a null frequency makes the
		// switch throw NullPointerException.
		switch(timeFreq)
		{
			case Annualy:
				val = "1";
				break;
			case Monthly:
				val = "12";
				break;
			case Fortnightly:
				val = "26";
				break;
			case Weekly:
				val = "52";
				break;
		}
	
		return new BigDecimal(val);
	}
	
	/**
	 * Main Code: Calculate repayments and cumulative interests per year
	 * @return Year, Principle, Owing, and Interest
	 */
	private ArrayList<ArrayList<String>> Calculate(BigDecimal amount)
	{
		// The four lists are parallel with one entry per year: principle holds the outstanding
		// balance, interest the cumulative interest, and owing the balance plus interest still to
		// come.
		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		
		ArrayList<String> year = new ArrayList<String>();
		ArrayList<String> principle = new ArrayList<String>();
		ArrayList<String> interest = new ArrayList<String>();
		ArrayList<String> owing = new ArrayList<String>();
		
		// Payments are always monthly here, whatever frequency the income inputs use.
		BigDecimal RepaymentFreq = new BigDecimal(12);
		RepaymentFreq = RepaymentFreq.setScale(20, RoundingMode.HALF_UP);
		BigDecimal otherLoanTerm = new BigDecimal(0);
		otherLoanTerm = otherLoanTerm.setScale(20, RoundingMode.HALF_UP);
		BigDecimal ongoingRate = new BigDecimal(BorrowCalculator.ContentData.InterestRate);
		ongoingRate = ongoingRate.setScale(20, RoundingMode.HALF_UP);
		// Divides the annual percentage by 12 and then by 100, so 6 becomes 0.005 per month;
		// unlike CalculateBorrowAmount, no rate buffer is added.
		ongoingRate = ongoingRate.divide(RepaymentFreq, RoundingMode.HALF_UP);
		// The rate is a percentage, and representing it as a ratio requires dividing by 100
		ongoingRate = ongoingRate.divide(BigDecimal.valueOf(100), RoundingMode.HALF_UP);
	
		BigDecimal otherRate = new BigDecimal(0);
		otherRate.setScale(20, RoundingMode.HALF_UP);
		BigDecimal Principal = amount;
		Principal = Principal.setScale(20, RoundingMode.HALF_UP);	
		
			// Interest rate same as ongoing
		otherRate = ongoingRate;
			
		// otherLoanTerm is the introductory length and is fixed at 0, so R0 and R1 come out the
		// same up to rounding.
		BigDecimal repNum0 = otherLoanTerm;
		
		// For the whole loan term
		BigDecimal repNum = getNumberOfRepayments(new BigDecimal(BorrowCalculator.ContentData.LoanTerm), RepaymentFreq);
			
		BigDecimal repNumFull = repNum;
		repNum = repNumFull.subtract(repNum0);
		// Initial Repayment
		BigDecimal R0 = getRepayments(Principal, otherRate, repNumFull);
		BigDecimal CurrentRepayment = R0;
		// Discounting R0 over all periods gives back the principal to rounding, and R1 is then
		// recomputed from that balance over the remaining repNum periods.
		BigDecimal NP = repNumFull.subtract(otherLoanTerm);
		// Current Balance
		BigDecimal CBI = calculate_balance(CurrentRepayment, otherRate, NP);
		// Ongoing Repayment
		BigDecimal R1 = getRepayments(CBI, ongoingRate, repNum);
		// The monthly payment is published here as a side effect.
		BorrowCalculator.ResultData.MonthlyPayments = R1.setScale(2, RoundingMode.HALF_UP).toPlainString();
		// TI is the total interest over the loan: the closing balance from calculate_balance with
		// zero periods is 0, so getCumulativeInterest yields R1 × N − Principal.
		BigDecimal TI = getCumulativeInterest(repNumFull,otherLoanTerm,
				calculate_balance(R1, ongoingRate, BigDecimal.valueOf(0)),Principal,R0,R1);
		
		BigDecimal CR = R0;
		BigDecimal cR = otherRate;
		BigDecimal CB;
		BigDecimal CI;
		int yearCount = 0;
		BigDecimal q;
		
		// Loop through complete term
		for (BigDecimal r = BigDecimal.valueOf(1); r.compareTo(repNumFull) <= 0; r = r.add(RepaymentFreq)) {
			// r takes the values 1, 13, 25, …, so each pass is the first payment of a year and q
			// counts the payments already made; a 30-year loan (N = 360) runs r up to 349, giving
			// years 0 to 29.
			q = r.subtract(BigDecimal.valueOf(1));
			
			// Change to ongoing after intro term
			if (r.compareTo(otherLoanTerm.add(BigDecimal.valueOf(1))) == 0)
	        {
	            // With otherLoanTerm at 0 this fires on the first pass, so every row, including
	            // the closing one, uses R1 and the ongoing rate.
	            CR = R1;
	            cR = ongoingRate;
	        }
			
			// NP = N − r + 1 counts the payments still due including this one, e.g. 360 − 13 + 1 =
			// 348 at the start of year 1.
			NP = repNumFull.subtract(r);
	        NP = NP.add( BigDecimal.valueOf(1));
	        
	        // Balance and Interest
	        CB = calculate_balance(CR, cR, NP);
	        CI = getCumulativeInterest(q,otherLoanTerm,CB,Principal,R0,R1);
	        
	        // Store Data
	        principle.add(RoundDecimal(CB));
	        // Owing is the balance plus interest not yet charged (TI − CI), which is the sum of
	        // the repayments still to come.
	        owing.add(RoundDecimal(TI.subtract(CI).add(CB)));
	        year.add(String.valueOf(yearCount));
	        interest.add(RoundDecimal(CI));
	        
	        // Next Year
	        yearCount = yearCount + 1;
	    }

		// A closing row with zero balance follows the loop for the final year, so a 30-year loan
		// yields 31 rows, the last showing CI = TI and owing 0.
		CB = calculate_balance(CR, cR, BigDecimal.valueOf(0));
        CI = getCumulativeInterest(repNumFull,otherLoanTerm,CB,Principal,R0,R1);

        principle.add(RoundDecimal(CB));
        owing.add(RoundDecimal(TI.subtract(CI).add(CB)));
        year.add(String.valueOf(yearCount));
        interest.add(RoundDecimal(CI));
       
        data.add(year);
        data.add(principle);
        data.add(owing);
        data.add(interest);
        
		return data;

	}

	/**
	 * Calculates the borrow amount based on the income and expenses
	 * @return Year, Principle, Owing, and Interest
	 */
	public ArrayList<ArrayList<String>> CalculateBorrowAmount()
	{
		// Income - Expenses / 12 
		// (Income taken in % as set in the assumptions section)
		BigDecimal availableIncome = BigDecimal.valueOf(0);
		availableIncome.setScale(20, RoundingMode.HALF_UP);
		// The yearly amount is taken to scale 20 before the division, so the monthly amount is
		// not rounded to the scale of the inputs.
		availableIncome = getIncome().subtract(getExpenses()).setScale(20, RoundingMode.HALF_UP).divide(BigDecimal.valueOf(12), RoundingMode.HALF_UP);
		
		// Calculate reads the same rate string without the buffer, so the buffer lowers the amount
		// that can be borrowed but not the schedule's rate; LoanTerm is parsed as an int just
		// below, so a fractional term throws NumberFormatException there.
		BigDecimal rate = new BigDecimal(BorrowCalculator.ContentData.InterestRate);
		rate = rate.setScale(20, RoundingMode.HALF_UP);

		// Add the assumed rate buffer, then convert the annual percentage to a monthly ratio
		rate = rate.add(new BigDecimal(BorrowCalculator.AssumedData.RateBuffer)).divide(BigDecimal.valueOf(1200),RoundingMode.HALF_UP);
		
		// Total Payments
		int repNum = Integer.parseInt(BorrowCalculator.ContentData.LoanTerm) * 12;
		
		BigDecimal bp = BigDecimal.valueOf(0);
		bp.setScale(20, RoundingMode.HALF_UP);
		bp = borrowingPower(availableIncome, rate, repNum);
		
		// borrowingPower can return a negative amount only from its zero-rate branch when the
		// surplus is negative; either way the result is floored at 0 before it is shown and
		// scheduled.
		if (bp.compareTo(BigDecimal.valueOf(0)) < 0)
			bp = BigDecimal.valueOf(0);
		
		BorrowCalculator.ResultData.BorrowAmount = RoundDecimal(bp);
		
		return Calculate(bp);
	}
	
	/**
	 * Formula to calculate borrow amount
	 */
	private BigDecimal borrowingPower(BigDecimal availablePayments, BigDecimal rate, int repNum)
	{
		availablePayments = availablePayments.setScale(20, RoundingMode.HALF_UP);
		rate = rate.setScale(20, RoundingMode.HALF_UP);
		
		BigDecimal BP = BigDecimal.valueOf(0);
		BP = BP.setScale(20, RoundingMode.HALF_UP);
		BigDecimal Pow = BigDecimal.valueOf(0);
		Pow.setScale(20, RoundingMode.HALF_UP);
		
		// Inverts getRepayments: loan = payment / (i + i / ((1+i)^n − 1)), so 88.85 a month at i =
		// 0.01 over 12 months gives about 1000.
		Pow = BigDecimal.valueOf(1).add(rate).pow(repNum, mathContext);
		
		// With repNum 0 the power is also 1, so the zero branch returns 0.
		BigDecimal divd = Pow.subtract(BigDecimal.valueOf(1));
		divd = divd.setScale(20, RoundingMode.HALF_UP);
		
		// A zero rate makes the divisor zero: with no interest the loan is the payments added up.
		if (divd.compareTo(BigDecimal.valueOf(0)) == 0)
			BP = availablePayments.multiply(BigDecimal.valueOf(repNum));
		else
		{
			BigDecimal div = BigDecimal.valueOf(0);
			div.setScale(20, RoundingMode.HALF_UP);
			
			div = rate.add(rate.divide(divd, RoundingMode.HALF_UP));
			
			if (div.compareTo(BigDecimal.valueOf(0)) != 0)
			{
				BP = availablePayments.divide(div, RoundingMode.HALF_UP);
				
				if (BP.compareTo(BigDecimal.valueOf(0)) < 0)
					BP = BigDecimal.valueOf(0); 
			}
		}
		
		return BP;
	}
	
	/**
	 * Converts value to annual equivalent
	 */
	private BigDecimal makeAnnual(String sum, TimeFrequency per)
	{
		// The amount string is multiplied by the payments per year, so 500 fortnightly becomes
		// 13000; a non-numeric string throws NumberFormatException.
		BigDecimal val = new BigDecimal(sum);
		BigDecimal time = GetTimePeriod(per);

		return val.multiply(time);
	}
	
	/**
	 * Annual income counted towards borrowing: own salary and other income, plus the partner's
	 * salary only for a joint application, all scaled by PercentageOfIncome, e.g. 100000 at 80
	 * gives 80000; it also writes TotalAnnualIncome.
	 */
	private BigDecimal getIncome()
	{	
		BigDecimal income = BigDecimal.valueOf(0);
		income = income.setScale(20, RoundingMode.HALF_UP);
		
		BigDecimal partSalary = BigDecimal.valueOf(0);
		partSalary = partSalary.setScale(20, RoundingMode.HALF_UP);
		
		BigDecimal mySalary = BigDecimal.valueOf(0);
		mySalary.setScale(20, RoundingMode.HALF_UP);
		mySalary = 	makeAnnual(BorrowCalculator.ContentData.MySalary, 
				BorrowCalculator.ContentData.MySalaryFrequency);
		
		BigDecimal otherIncome = BigDecimal.valueOf(0);
		otherIncome.setScale(20, RoundingMode.HALF_UP);
		otherIncome = makeAnnual(BorrowCalculator.ContentData.OtherIncome, 
														   BorrowCalculator.ContentData.OtherIncomeFrequency);
		
		
		if (BorrowCalculator.ContentData.IsJoint)
		{
			partSalary = makeAnnual(BorrowCalculator.ContentData.PartnerSalary, 
									BorrowCalculator.ContentData.PartnerSalaryFrequency);
		}
		
		income = mySalary.add(partSalary).add(otherIncome);
		income = income.multiply(new BigDecimal(BorrowCalculator.AssumedData.PercentageOfIncome)).divide(BigDecimal.valueOf(100));
		
		// Result Text
		BorrowCalculator.ResultData.TotalAnnualIncome = RoundDecimal(income);
		
		return income;
	}
	
	/**
	 * Annual outgoings: the credit-limit share (10000 at 3 gives 300 a month, 3600 a year),
	 * personal and other expenses taken as monthly, loan repayments at their own frequency, and
	 * AnnualExpenses added once as a yearly figure; it also writes TotalAnnualExpenses.
	 */
	private BigDecimal getExpenses()
	{
		BigDecimal expenses = BigDecimal.valueOf(0);
		expenses.setScale(20, RoundingMode.HALF_UP);
		
		BigDecimal credit = BigDecimal.valueOf(0);
		credit.setScale(20, RoundingMode.HALF_UP);
		// The assumed percentage of the credit limit is paid each month
		credit = makeAnnual(BorrowCalculator.ContentData.CreditLimit, TimeFrequency.Monthly)
				.multiply(new BigDecimal(BorrowCalculator.AssumedData.PercentageOfCreditLimit)).divide(BigDecimal.valueOf(100));

		BigDecimal personal = BigDecimal.valueOf(0);
		personal.setScale(20, RoundingMode.HALF_UP);
		personal = makeAnnual(BorrowCalculator.ContentData.PersonalExpenses, TimeFrequency.Monthly);
		
		BigDecimal other = BigDecimal.valueOf(0);
		other.setScale(20, RoundingMode.HALF_UP);
		other = makeAnnual(BorrowCalculator.ContentData.OtherExpenses, TimeFrequency.Monthly);
		
		BigDecimal loanRepayment = makeAnnual(BorrowCalculator.ContentData.LoanRepayments, 
				   									BorrowCalculator.ContentData.LoanRepaymentFrequency);
		
		// Total Expenses
		expenses = credit.add(other).add(personal).add(loanRepayment).add(
				new BigDecimal(BorrowCalculator.AssumedData.AnnualExpenses));
		
		// Text Result
		BorrowCalculator.ResultData.TotalAnnualExpenses = RoundDecimal(expenses);
		
		return expenses;
	}
}
