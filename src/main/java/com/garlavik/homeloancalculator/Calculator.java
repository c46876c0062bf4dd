/*
 * Turns the loan inputs in HomeLoan.ContentData into repayment amounts and a yearly schedule.
 * Calculate converts annual rates and terms to per-repayment values and takes either the
 * principal-and-interest path or the interest-only path. It stores both repayment amounts and the
 * total interest in HomeLoan.ResultData. It returns four parallel string lists: year, balance,
 * amount owing and interest paid so far. The helpers are annuity formulas linking a repayment and
 * a balance, and interest sums that switch repayment amount when the initial term ends. Figures
 * are BigDecimal at scale 20 and are cut to two places only when turned into strings.
 */
package com.garlavik.homeloancalculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

public class Calculator
{
	
	MathContext mathContext = new MathContext(20, RoundingMode.HALF_UP);
	
	private String RoundDecimal(BigDecimal r)
	{
		return r.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
	
	
	// A zero term or frequency falls back to 12
	private BigDecimal getNumberOfRepayments(BigDecimal loanTerm, BigDecimal per )
	{
		// The product is the total repayment count across both phases, e.g. 25 years at 26 a year
		// gives 650; Calculate uses it as the last repayment number.
		loanTerm = loanTerm.setScale(20,RoundingMode.HALF_UP );
		
		per = per.setScale(20,RoundingMode.HALF_UP );
		if(per.compareTo(BigDecimal.valueOf(0)) == 0)
		{
			per = BigDecimal.valueOf(12);
		}
		
		if(loanTerm.compareTo(BigDecimal.valueOf(0)) == 0)
		{
			loanTerm = BigDecimal.valueOf(12);
		}
		return loanTerm.multiply(per);
		
	}
	
	
	/**
	 * rate is an annual percentage and n the repayments per year, so 300000 at 6 with n = 12 gives
	 * 300000 × 6 / 12 / 100 = 1500 each period.
	 */
	private BigDecimal getInterestOnly(BigDecimal principal, BigDecimal rate, BigDecimal n) {
		
		principal = principal.setScale(20,RoundingMode.HALF_UP );
		
		rate = rate.setScale(20,RoundingMode.HALF_UP );
		
		n = n.setScale(20,RoundingMode.HALF_UP );
		return principal.multiply(rate).divide(n, RoundingMode.HALF_UP).divide(BigDecimal.valueOf(100), RoundingMode.HALF_UP);
		
	}
		
	
	/**
	 * Interest after r repayments is all repayments made minus the principal repaid, Principal −
	 * CB; the first introductoryLength repayments are R0 and later ones R1. With 24 initial
	 * periods, R0 = 1000, R1 = 1100, r = 30, Principal 200000 and CB 195000, it gives 24000 + 6600
	 * − 5000 = 25600.
	 */
	private BigDecimal  getCumulativeInterest(BigDecimal r, BigDecimal introductoryLength,
			 BigDecimal CB,BigDecimal Principal, BigDecimal R0, BigDecimal R1) 
	{
		
		r = r.setScale(20,RoundingMode.HALF_UP );
		
		introductoryLength = introductoryLength.setScale(20,RoundingMode.HALF_UP );
		
		CB = CB.setScale(20,RoundingMode.HALF_UP );
		
		Principal = Principal.setScale(20,RoundingMode.HALF_UP );
		
		R0 = R0.setScale(20,RoundingMode.HALF_UP );
		
		R1 = R1.setScale(20,RoundingMode.HALF_UP );
		
		
		if (r.compareTo(introductoryLength.add(BigDecimal.valueOf(1)))<0) 
		{
			return R0.multiply(r).subtract(Principal.subtract(CB));
		} 
		else
		{
			
			return R0.multiply(introductoryLength).add(R1.multiply(r.subtract(introductoryLength)))
					.subtract(Principal.subtract(CB));
		}
		
	}
	
	/**
	 * Interest-only repayments clear no principal, so interest is just the repayments made, e.g.
	 * 24 of 1000 then 6 of 1500 give 33000 at r = 30.
	 */
	private BigDecimal  getCumulativeInterestOnly(BigDecimal r, BigDecimal introductoryLength,
			  BigDecimal Principal, BigDecimal R0, BigDecimal R1) 
	{
		
		r = r.setScale(20,RoundingMode.HALF_UP );
		
		introductoryLength = introductoryLength.setScale(20,RoundingMode.HALF_UP );
		
		
		Principal = Principal.setScale(20,RoundingMode.HALF_UP );
		
		R0 = R0.setScale(20,RoundingMode.HALF_UP );
		
		R1 = R1.setScale(20,RoundingMode.HALF_UP );
		
		if (r.compareTo(introductoryLength.add(BigDecimal.valueOf(1)))< 0)
		{
			return R0.multiply(r);

		} 
		else 
		{
			return R0.multiply(introductoryLength).add(R1.multiply(r.subtract(introductoryLength)));
		}
	}


	
	
	/**
	 * rate is a per-period fraction such as 0.005, not a percentage, and term is a count of
	 * repayments.
	 */
	private BigDecimal getRepayments(BigDecimal principal, BigDecimal rate, BigDecimal term)
			 {
		principal = principal.setScale(20,RoundingMode.HALF_UP );
		rate = rate.setScale(20,RoundingMode.HALF_UP );
		
		// The term is rounded to a whole number of periods. With no periods left, as when the
		// initial term is the whole loan, nothing is left to repay.
		int n = Integer.parseInt(term.setScale(0, RoundingMode.HALF_UP).toString());
		if (n == 0)
			return BigDecimal.valueOf(0);
		BigDecimal pw = BigDecimal.valueOf(0);

		pw = BigDecimal.valueOf(1).add(rate);
		pw = pw.pow(n, mathContext);

		BigDecimal rr;
		// At zero rate the annuity formula would divide by (1 + 0)^n − 1 = 0, so the principal is
		// split evenly instead: 1200 over 12 gives 100.
		if (rate.compareTo(BigDecimal.valueOf(0)) == 0) 
		{
			rr = (principal.divide(BigDecimal.valueOf(n),RoundingMode.HALF_UP));
		} 
		else
		{
			// principal * (rate + rate / ((1 + rate)^n - 1))
			rr = (principal.multiply(rate.add(rate.divide(pw.subtract(BigDecimal.valueOf(1)), RoundingMode.HALF_UP))));
		}
		return rr;
	}
	
	
	/**
	 * Inverse of getRepayments: the balance that term repayments of PMT clear at per-period rate
	 * IR. A term of 0 makes (1 + IR)^0 = 1 and the balance 0.
	 */
	private BigDecimal calculate_balance( BigDecimal PMT, BigDecimal IR, BigDecimal term)
	{
		// Present value of the remaining repayments: PMT * (1 - (1 + IR)^-n) / IR
		PMT = PMT.setScale(20,RoundingMode.HALF_UP );
		IR = IR.setScale(20,RoundingMode.HALF_UP );
		int n = Integer.parseInt(term.setScale(0, RoundingMode.HALF_UP).toString());
		BigDecimal pw = BigDecimal.valueOf(0);

		pw = BigDecimal.valueOf(1).add(IR);
		pw = pw.pow(-n, mathContext);

		BigDecimal rr;
		
		// With no interest the balance is simply the repayments left, e.g. 10 of 250 leave 2500.
		if (IR.compareTo(BigDecimal.valueOf(0)) == 0) 
		{
			rr = PMT.multiply(BigDecimal.valueOf(n));
		} 
		else
		{
			rr = (PMT.multiply(BigDecimal.valueOf(1).subtract(pw).divide(IR, RoundingMode.HALF_UP)));
		}
		return rr;
		
	}
	
	/**
	 * The count per year is both the divisor for annual rates and the step of the schedule loop,
	 * so each row is one year apart.
	 */
	private BigDecimal GetRepaymentFrequency(Constants.RepaymentFrequency repaymentFreq)
	{
		String val ="12";
		switch(repaymentFreq)
		{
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
	 * The lists in data share one index per row: a 25-year monthly loan gives years 0 to 24 from
	 * the loop plus year 25 from the closing row, 26 rows in all.
	 */
	public ArrayList<ArrayList<String>> Calculate( ) 
	{
		
		ArrayList<ArrayList<String>> data;
		data = new ArrayList<ArrayList<String>>();
		
		ArrayList<String> year = new ArrayList<String>();
		ArrayList<String> principle = new ArrayList<String>();
		ArrayList<String> interest = new ArrayList<String>();
		ArrayList<String> owing = new ArrayList<String>();
		int yearCount =0;
		
		
		
		
		
		
		BigDecimal RepaymentFreq = GetRepaymentFrequency(HomeLoan.ContentData.RepaymentFrequency);
		RepaymentFreq = RepaymentFreq.setScale(20,RoundingMode.HALF_UP );
		// Fetch Initial Loan Term 
		BigDecimal InitialLoanTerm = new BigDecimal(HomeLoan.ContentData.OtherLoanTerm);
		InitialLoanTerm = InitialLoanTerm.setScale(20,RoundingMode.HALF_UP );
		
		// Ongoing interest rate per repayment period
		BigDecimal InitialInterestRate = new BigDecimal(HomeLoan.ContentData.OngoingRate);
		InitialInterestRate = InitialInterestRate.setScale(20,RoundingMode.HALF_UP );
		// An annual percentage becomes a per-period fraction: 6 with 12 repayments gives 0.5, then
		// 0.005.
		InitialInterestRate =InitialInterestRate.divide(RepaymentFreq,RoundingMode.HALF_UP );
		InitialInterestRate =InitialInterestRate.divide(BigDecimal.valueOf(100),RoundingMode.HALF_UP );
		
		// Initial loan term interest rate per repayment period
		BigDecimal IntermediateInterestRate = new BigDecimal(HomeLoan.ContentData.OtherRate);
		IntermediateInterestRate = IntermediateInterestRate.setScale(20,RoundingMode.HALF_UP );
		IntermediateInterestRate =IntermediateInterestRate.divide(RepaymentFreq,RoundingMode.HALF_UP );
		IntermediateInterestRate =IntermediateInterestRate.divide(BigDecimal.valueOf(100),RoundingMode.HALF_UP );
		
		// Fetch Loan Amount 
		BigDecimal Principal = new BigDecimal(HomeLoan.ContentData.LoanAmount);
		Principal = Principal.setScale(20,RoundingMode.HALF_UP );
		
		
		// Convert the initial loan term to repayment periods
		InitialLoanTerm = InitialLoanTerm.multiply(BigDecimal.valueOf(12));
		// The term was first made months; fortnightly and weekly turn it back to years and scale
		// it by 26 or 52, so 2 years give 24, 52 or 104 periods.
		if ((RepaymentFreq.compareTo(BigDecimal.valueOf(26)))==0) 
		{
			InitialLoanTerm = (InitialLoanTerm.divide(BigDecimal.valueOf(12),RoundingMode.HALF_UP )).multiply(BigDecimal.valueOf(26));
		}
		
		if ((RepaymentFreq.compareTo(BigDecimal.valueOf(52)))==0)
		{
			InitialLoanTerm = (InitialLoanTerm.divide(BigDecimal.valueOf(12),RoundingMode.HALF_UP )).multiply(BigDecimal.valueOf(52));
		}
		
		
		

		// A variable loan uses the ongoing rate in both phases, so the ongoing repayment works out
		// equal to the initial one.
		if (HomeLoan.ContentData.LoanType == Constants.LoanType.Variable)
		{
			IntermediateInterestRate = InitialInterestRate;
		}
		BigDecimal ForwardInterestRate = IntermediateInterestRate;
		BigDecimal r = new BigDecimal(HomeLoan.ContentData.OngoingLoanTerm);
		BigDecimal BaseRepayNum =  getNumberOfRepayments(r,RepaymentFreq);
		
		
		if (HomeLoan.ContentData.RepaymentType ==  Constants.RepaymentType.PrincipleInterest)
		{
			// The initial repayment is sized as if its rate held for the whole loan, amortising
			// the principal over BaseRepayNum periods.
			BigDecimal InitialPaymentAmount = getRepayments(Principal, IntermediateInterestRate, BaseRepayNum);
			HomeLoan.ResultData.OtherMonthlyPayments = RoundDecimal(InitialPaymentAmount);

			
			BigDecimal PaymentAmount = InitialPaymentAmount;
			// The present value, at the initial rate, of the NP repayments left after the initial
			// term is the balance owed when that term ends.
			BigDecimal NP = BaseRepayNum.subtract(InitialLoanTerm);
			BigDecimal CBI = calculate_balance(PaymentAmount, IntermediateInterestRate ,NP);
			
			
			// That balance is re-amortised at the ongoing rate over the same remaining periods,
			// e.g. 300 − 24 = 276.
			PaymentAmount = getRepayments(CBI, InitialInterestRate, BaseRepayNum.subtract(InitialLoanTerm));
			HomeLoan.ResultData.OnGoingMonthlyPayments = RoundDecimal(PaymentAmount);

			BigDecimal CB = calculate_balance(PaymentAmount, InitialInterestRate, BigDecimal.valueOf(0));
			BigDecimal TI = getCumulativeInterest(BaseRepayNum, InitialLoanTerm, CB, Principal, InitialPaymentAmount, PaymentAmount);
			HomeLoan.ResultData.TotalInterest = RoundDecimal(TI);
			
			
			BigDecimal cr = InitialPaymentAmount;

			BigDecimal step = RepaymentFreq;
			BigDecimal a = BigDecimal.valueOf(0);
			// a numbers the next repayment from 1 and steps a year at a time, so monthly rows fall
			// on 1, 13, 25 and so on; each row shows the state after aa = a − 1 repayments.
			for (a = BigDecimal.valueOf(1); a.compareTo(BaseRepayNum) <= 0;a = a.add(step))
			{
				BigDecimal aa = a.subtract(BigDecimal.valueOf(1));
				// Switch to the ongoing repayment once the initial term has passed
				if (a.compareTo(InitialLoanTerm.add(BigDecimal.valueOf(1))) == 0)
				{
					// a = 1 + k × frequency, so it meets InitialLoanTerm + 1 only when the initial
					// term is whole years; a 2-year monthly initial term switches at a = 25.
					ForwardInterestRate = InitialInterestRate;
					cr = PaymentAmount;
				}
				// p counts the repayments still due including a, e.g. 300 total and a = 13 leave
				// 288, whose present value at the current rate is the balance at the start of that
				// year.
				BigDecimal p = BaseRepayNum.subtract(a).add(BigDecimal.valueOf(1));
				BigDecimal Balance  = calculate_balance(cr, ForwardInterestRate, p);
				BigDecimal InterestPayed = getCumulativeInterest(aa, InitialLoanTerm, Balance, Principal, InitialPaymentAmount, PaymentAmount);
			
				principle.add(RoundDecimal(Balance));
				// Owing is the interest still to come plus the balance, everything left to repay
				// from this row on.
				owing.add(RoundDecimal(TI.subtract(InterestPayed).add(Balance)));
				year.add(
						 String.valueOf(yearCount)
						);
				interest.add(RoundDecimal(InterestPayed));	
				yearCount +=1;
			}

			// Closing row after the last repayment: zero periods give a zero balance and the full
			// total interest, so owing comes to 0.
			BigDecimal BalancePrinciple  = calculate_balance(cr, ForwardInterestRate, BigDecimal.valueOf(0));
			BigDecimal InterestPayed = getCumulativeInterest(BaseRepayNum, InitialLoanTerm, BalancePrinciple, Principal, InitialPaymentAmount, PaymentAmount);
		
			principle.add(RoundDecimal(BalancePrinciple));
			owing.add(RoundDecimal(TI.subtract(InterestPayed).add(BalancePrinciple)));
			year.add(String.valueOf(yearCount));
			interest.add(RoundDecimal(InterestPayed));	
			
			data.add(year);
			data.add(principle);
			data.add(owing);
			data.add(interest);
			
				
				
				
			return data;
 
		} else
		{
			BigDecimal InitialInterestRateA = new BigDecimal(HomeLoan.ContentData.OngoingRate);
			
			BigDecimal IntermediateInterestRateB = new BigDecimal(HomeLoan.ContentData.OtherRate);
			// With a zero initial rate and term, getCumulativeInterestOnly returns 0 at r = 0 and
			// R1 × r after, so only the ongoing payment counts.
			if (HomeLoan.ContentData.LoanType ==  Constants.LoanType.Variable) {
				IntermediateInterestRateB = new BigDecimal(0);
				InitialLoanTerm = new BigDecimal(0);
			}
			
			
			
			BigDecimal InterestPrinciple = getInterestOnly(Principal, IntermediateInterestRateB, RepaymentFreq);
			
			HomeLoan.ResultData.OtherMonthlyPayments=  RoundDecimal(InterestPrinciple);
			
			BigDecimal OngoingInterestPrinciple = getInterestOnly(Principal, InitialInterestRateA, RepaymentFreq);
			HomeLoan.ResultData.OnGoingMonthlyPayments = RoundDecimal(OngoingInterestPrinciple);
			
			
			
			BigDecimal TInterest = getCumulativeInterestOnly(BaseRepayNum, InitialLoanTerm, Principal, 
					InterestPrinciple, OngoingInterestPrinciple);
			HomeLoan.ResultData.TotalInterest = RoundDecimal(TInterest);
		
			BigDecimal step = RepaymentFreq;
			BigDecimal a = BigDecimal.valueOf(0);
			for (a = BigDecimal.valueOf(1); a.compareTo(BaseRepayNum) <= 0;a = a.add(step))
			{
				// Interest-only repayments never reduce the balance, so every row shows the full
				// principal.
				BigDecimal CB = Principal;

				BigDecimal InterestPay = getCumulativeInterestOnly(a.subtract(BigDecimal.valueOf(1)), InitialLoanTerm, Principal,
						InterestPrinciple, OngoingInterestPrinciple);

				

				
				principle.add(RoundDecimal(CB));
				BigDecimal TI = getCumulativeInterestOnly(BaseRepayNum, InitialLoanTerm, Principal, InterestPrinciple, OngoingInterestPrinciple);
				owing.add(RoundDecimal(TI.subtract(InterestPay).add(CB)));
				year.add(
						String.valueOf(yearCount)					
						
						
						);
				interest.add(RoundDecimal(InterestPay));
				yearCount +=1;
				 
				
				
			}

			BigDecimal CB = Principal;
			BigDecimal InterestPay = getCumulativeInterestOnly(BaseRepayNum, InitialLoanTerm, Principal, InterestPrinciple, OngoingInterestPrinciple);
			principle.add(RoundDecimal(CB));
			BigDecimal TI = getCumulativeInterestOnly(BaseRepayNum, InitialLoanTerm, Principal, InterestPrinciple, OngoingInterestPrinciple);
			owing.add(RoundDecimal(TI.subtract(InterestPay).add(CB)));
			year.add(
	
				String.valueOf(yearCount)	
					);
			interest.add(RoundDecimal(InterestPay));
			
			
			
			data.add(year);
			data.add(principle);
			data.add(owing);
			data.add(interest);
				
				
				
			return data;

		}
		
	}
	

}
