/*
 * Checks the home loan schedule against fixed figures for a $300,000 loan, and checks the currency
 * and number text helpers. Calculate reads its inputs from the static ContentData, so calculate
 * writes every input before each run; otherwise a previous case's values would carry over. Results
 * come back two ways. The static ResultData holds them as formatted strings, and the returned
 * lists hold them per year: list 0 has the year labels, list 1 the remaining principal, list 2 the
 * total still owing and list 3, which ends at the total interest.
 */
package com.garlavik.homeloancalculator;

import static org.junit.Assert.assertEquals;

import com.garlavik.homeloancalculator.Constants.LoanType;
import com.garlavik.homeloancalculator.Constants.RepaymentFrequency;
import com.garlavik.homeloancalculator.Constants.RepaymentType;
import com.garlavik.homeloancalculator.HomeLoan.ContentData;
import com.garlavik.homeloancalculator.HomeLoan.ResultData;

import org.junit.Test;

import java.util.ArrayList;

/** The home loan schedule for each loan type, repayment type and frequency, and the formatting of its figures. */
public class CalculatorTest {

    private static ArrayList<ArrayList<String>> calculate(LoanType type, RepaymentType repayment, RepaymentFrequency frequency,
            String term, String rate, String otherTerm, String otherRate) {
        ContentData.LoanAmount = "300000";
        ContentData.LoanType = type;
        ContentData.RepaymentType = repayment;
        ContentData.RepaymentFrequency = frequency;
        ContentData.OngoingLoanTerm = term;
        ContentData.OngoingRate = rate;
        ContentData.OtherLoanTerm = otherTerm;
        ContentData.OtherRate = otherRate;
        // Each call overwrites ResultData, so assertions on it must follow the call they belong
        // to.
        return new Calculator().Calculate();
    }

    private static String last(ArrayList<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void variablePrincipalAndInterestPaysTheLoanOff() {
        ArrayList<ArrayList<String>> data = calculate(LoanType.Variable, RepaymentType.PrincipleInterest,
                RepaymentFrequency.Monthly, "30", "6", "0", "0");

        assertEquals("1798.65", ResultData.OnGoingMonthlyPayments);
        assertEquals("347514.57", ResultData.TotalInterest);
        // The 31 entries are the years 0 to 30, so year 0 is the loan's start.
        assertEquals(31, data.get(0).size());
        assertEquals("30", last(data.get(0)));
        assertEquals("300000.00", data.get(1).get(0));
        // At year 0 the total owing is the principal plus all the interest to come: 300000 +
        // 347514.57 = 647514.57.
        assertEquals("647514.57", data.get(2).get(0));
        assertEquals("0.00", last(data.get(1)));
        assertEquals("0.00", last(data.get(2)));
        assertEquals("347514.57", last(data.get(3)));
    }

    @Test
    public void fixedPeriodSwitchesToTheOngoingRepayment() {
        ArrayList<ArrayList<String>> data = calculate(LoanType.Fixed, RepaymentType.PrincipleInterest,
                RepaymentFrequency.Monthly, "30", "6", "5", "5");

        assertEquals("1610.46", ResultData.OtherMonthlyPayments);
        assertEquals("1774.96", ResultData.OnGoingMonthlyPayments);
        assertEquals("329116.32", ResultData.TotalInterest);
        // Index 5 is the balance after the five fixed years, when the 6 % repayment of 1774.96
        // takes over.
        assertEquals("275486.20", data.get(1).get(5));
        assertEquals("0.00", last(data.get(1)));

        // A fixed period as long as the whole term leaves nothing for the ongoing rate, so its
        // repayment is 0.00.
        data = calculate(LoanType.Fixed, RepaymentType.PrincipleInterest, RepaymentFrequency.Monthly, "30", "6", "30", "5");
        assertEquals("1610.46", ResultData.OtherMonthlyPayments);
        assertEquals("0.00", ResultData.OnGoingMonthlyPayments);
        assertEquals("0.00", last(data.get(1)));
    }

    @Test
    public void interestOnlyKeepsThePrincipal() {
        ArrayList<ArrayList<String>> data = calculate(LoanType.Variable, RepaymentType.InterestOnly,
                RepaymentFrequency.Monthly, "30", "6", "5", "4");

        // Interest only at 6 % is 300000 × 0.06 / 12 = 1500 a month, and 1500 × 360 = 540000 in
        // interest. That is why the total owing starts at 840000 and falls only to the untouched
        // 300000.
        assertEquals("1500.00", ResultData.OnGoingMonthlyPayments);
        assertEquals("540000.00", ResultData.TotalInterest);
        assertEquals("300000.00", last(data.get(1)));
        assertEquals("840000.00", data.get(2).get(0));
        assertEquals("300000.00", last(data.get(2)));

        // Three introductory years at 4 % pay 1000 a month, so the interest is 1000 × 36 + 1500 ×
        // 324 = 522000.
        calculate(LoanType.Introductory, RepaymentType.InterestOnly, RepaymentFrequency.Monthly, "30", "6", "3", "4");
        assertEquals("1000.00", ResultData.OtherMonthlyPayments);
        assertEquals("522000.00", ResultData.TotalInterest);
    }

    @Test
    public void frequencySetsTheNumberOfRepayments() {
        ArrayList<ArrayList<String>> data = calculate(LoanType.Variable, RepaymentType.PrincipleInterest,
                RepaymentFrequency.Fortnightly, "30", "6", "0", "0");
        // OnGoingMonthlyPayments holds the amount of one repayment at the chosen frequency, here
        // fortnightly, while the year list still has 31 entries.
        assertEquals("829.75", ResultData.OnGoingMonthlyPayments);
        assertEquals(31, data.get(0).size());

        calculate(LoanType.Variable, RepaymentType.InterestOnly, RepaymentFrequency.Weekly, "30", "6", "0", "0");
        // Weekly interest only: 300000 × 0.06 / 52 = 346.15.
        assertEquals("346.15", ResultData.OnGoingMonthlyPayments);

        // With term and rate 0, the figures match 300000 spread over 144 monthly repayments
        // (2083.33), with years 0 to 12 in the year list.
        data = calculate(LoanType.Variable, RepaymentType.PrincipleInterest, RepaymentFrequency.Monthly, "0", "0", "0", "0");
        assertEquals("2083.33", ResultData.OnGoingMonthlyPayments);
        assertEquals(13, data.get(0).size());
    }

    @Test
    public void formatCurrencyGroupsThousandsAndKeepsExactCents() {
        assertEquals("$1,000.29", Utility.FormatCurrency("1000.29"));
        assertEquals("$0.57", Utility.FormatCurrency("0.57"));
        assertEquals("$2.58", Utility.FormatCurrency("2.58"));
        // Missing cents are padded to two digits, while a whole number gets no cents at all.
        assertEquals("$1,234,567.50", Utility.FormatCurrency("1234567.5"));
        assertEquals("$123,456", Utility.FormatCurrency("123456"));
        // Text that already carries the dollar sign and comma comes back unchanged.
        assertEquals("$1,000", Utility.FormatCurrency("$1,000"));
        // A fraction below one gets no leading zero and is cut to two digits, and 5.125 comes out
        // as 5.12, not 5.13.
        assertEquals("$.13", Utility.FormatCurrency(".127"));
        assertEquals("$5.12", Utility.FormatCurrency("5.125"));
        assertEquals("", Utility.FormatCurrency(""));
    }

    @Test
    public void clearStringLeavesTheBareNumber() {
        // Strips the dollar sign, grouping commas and unit words, leaving only the digits and the
        // point.
        assertEquals("1234.5", Utility.ClearString("$1,234.5"));
        assertEquals("30", Utility.ClearString("30 years"));
        assertEquals("6.25", Utility.ClearString("6.25 %"));
    }
}
