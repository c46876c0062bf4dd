/*
 * Checks the borrowing calculator through its static ContentData inputs and ResultData outputs.
 * Each test sets text fields and frequencies, runs Calculator.CalculateBorrowAmount, then reads
 * the formatted totals and the returned yearly table.
 */
package com.talterel.borrowloancalculator;

import static org.junit.Assert.assertEquals;

import com.talterel.borrowloancalculator.BorrowCalculator.ContentData;
import com.talterel.borrowloancalculator.BorrowCalculator.ResultData;
import com.talterel.borrowloancalculator.Constants.TimeFrequency;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

/** Borrowing power from income and expenses, its schedule, and the formatting of its figures. */
public class CalculatorTest {

    /**
     * ContentData is static and tests change it, so every field is reset first. Annual frequencies
     * make figures count as entered.
     */
    @Before
    public void blankApplication() {
        ContentData.InterestRate = "6";
        ContentData.LoanTerm = "30";
        ContentData.IsJoint = false;
        ContentData.MySalary = "0";
        ContentData.PartnerSalary = "0";
        ContentData.OtherIncome = "0";
        ContentData.PersonalExpenses = "0";
        ContentData.LoanRepayments = "0";
        ContentData.CreditLimit = "0";
        ContentData.OtherExpenses = "0";
        ContentData.MySalaryFrequency = TimeFrequency.Annualy;
        ContentData.PartnerSalaryFrequency = TimeFrequency.Annualy;
        ContentData.OtherIncomeFrequency = TimeFrequency.Annualy;
        ContentData.LoanRepaymentFrequency = TimeFrequency.Annualy;
    }

    @Test
    public void borrowLimitIsTheLoanThatTheSpareIncomeRepays() {
        ContentData.MySalary = "100000";
        // Personal expenses take no frequency and count twelve times: 1371.72 × 12 = 16460.64.
        ContentData.PersonalExpenses = "1371.72";

        ArrayList<ArrayList<String>> data = new Calculator().CalculateBorrowAmount();

        assertEquals("100000.00", ResultData.TotalAnnualIncome);
        assertEquals("16460.64", ResultData.TotalAnnualExpenses);
        // Spare income of 83539.36 a year is 6961.61 a month, which at 0.5% a month over 360
        // months repays about 1161138.73.
        assertEquals("1161138.73", ResultData.BorrowAmount);
        assertEquals("6961.61", ResultData.MonthlyPayments);
        // Row 0 has 31 entries for the 30-year term, and row 1 runs from the full loan down to
        // 0.00.
        assertEquals(31, data.get(0).size());
        assertEquals("1161138.73", data.get(1).get(0));
        assertEquals("0.00", data.get(1).get(30));
    }

    @Test
    public void incomeIsMadeAnnualAndThePartnerCountsOnlyWhenJoint() {
        ContentData.MySalary = "1000";
        ContentData.MySalaryFrequency = TimeFrequency.Weekly;
        ContentData.OtherIncome = "100";
        ContentData.OtherIncomeFrequency = TimeFrequency.Monthly;
        ContentData.PartnerSalary = "2000";
        ContentData.PartnerSalaryFrequency = TimeFrequency.Fortnightly;

        new Calculator().CalculateBorrowAmount();
        // 1000 × 52 weekly + 100 × 12 monthly = 53200; the partner is left out while IsJoint is
        // false.
        assertEquals("53200.00", ResultData.TotalAnnualIncome);

        ContentData.IsJoint = true;
        new Calculator().CalculateBorrowAmount();
        // The partner's 2000 × 26 fortnightly adds 52000.
        assertEquals("105200.00", ResultData.TotalAnnualIncome);
    }

    @Test
    public void expensesAreMadeAnnualAndTheLimitStopsAtZero() {
        ContentData.MySalary = "20000";
        ContentData.CreditLimit = "100";
        ContentData.PersonalExpenses = "1000";
        ContentData.OtherExpenses = "50";
        ContentData.LoanRepayments = "500";
        ContentData.LoanRepaymentFrequency = TimeFrequency.Fortnightly;

        new Calculator().CalculateBorrowAmount();

        // Monthly 1000 and 50 give 12600, fortnightly 500 gives 13000, and the 100 credit limit
        // adds 36.
        assertEquals("25636.00", ResultData.TotalAnnualExpenses);
        // Expenses above the 20000 income give zero, not a negative limit.
        assertEquals("0.00", ResultData.BorrowAmount);
        assertEquals("0.00", ResultData.MonthlyPayments);
    }

    @Test
    public void formatCurrencyKeepsExactCents() {
        assertEquals("$1,000.29", Utility.FormatCurrency("1000.29"));
        // No leading zero is added, and an already formatted value passes through.
        assertEquals("$.57", Utility.FormatCurrency(".57"));
        assertEquals("$12,345.58", Utility.FormatCurrency("$12,345.58"));
        // .257 rounds to .26 and 999.996 carries into 1,000.00, while a whole number gets no
        // cents.
        assertEquals("$1,234,567.26", Utility.FormatCurrency("1234567.257"));
        assertEquals("$100", Utility.FormatCurrency("100"));
        assertEquals("$1,000.00", Utility.FormatCurrency("999.996"));
    }
}
