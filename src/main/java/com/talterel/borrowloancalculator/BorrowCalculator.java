/*
 * Hosts the borrowing calculator as a pager of pages 0, 1 and 2, which the data, graph and details
 * menu items jump to, plus a results fragment showing the borrow limit and monthly repayment. The
 * nested static classes hold state shared across the app as strings. Inputs start from
 * BorrowLoanSettings values, and results and graph arrays are read back out. Selecting the graph
 * page rebuilds its series from GraphData, parsing each string to a float.
 */
package com.talterel.borrowloancalculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.talterel.graphs.Series;
import com.garlavik.homeloancalculator.R;

import java.util.ArrayList;

public class BorrowCalculator extends FragmentActivity implements MenuItem.OnMenuItemClickListener, ViewPager.OnPageChangeListener {

	private BorrowPagerAdapter borrowPagerAdapter;
	private ViewPager mPager;
	ResultsFragment result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.borrow);
		 
		borrowPagerAdapter = 
	            new BorrowPagerAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.borrow_pager);
		mPager.setAdapter(borrowPagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(this);
		
		// Fragments already added are restored with the activity, so adding the results fragment
		// again after recreation would stack a second copy in the same container.
		if(savedInstanceState == null) AddResultFragments();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu, menu);
		menu.findItem(R.id.action_data).setOnMenuItemClickListener(this);
        menu.findItem(R.id.action_detail).setOnMenuItemClickListener(this);
        menu.findItem(R.id.action_graph).setOnMenuItemClickListener(this);
        // The settings item's id comes from the graphs library's resources, not this app's.
        menu.findItem(com.talterel.graphs.R.id.action_settings).setOnMenuItemClickListener(this);
		return true;
	}

	/**
	 * Empties every key in the borrow data preferences file, and commit writes synchronously.
	 */
	private void ClearPreferences() {
		SharedPreferences prefs = this.getSharedPreferences(Constants.SHARED_BORROW_DATA, android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
	
	void AddResultFragments()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		result = new ResultsFragment();
		// The formatted strings are taken from ResultData as it stands at this moment, "0" for
		// both if nothing has set them yet.
		result.setData("Borrow Limit", "Monthly Repayment", Utility.FormatCurrency(ResultData.BorrowAmount), Utility.FormatCurrency(ResultData.MonthlyPayments));
		ft.add(R.id.borrow_row_result, result, "resultFragment").commit();
	}
	
	/**
	 * Results shared through static fields, so every reader sees the last value written.
	 */
	public static class ResultData {
		public static String MonthlyPayments = "0";
		public static String BorrowAmount = "0";
		public static String TotalAnnualExpenses = "0";
		public static String TotalAnnualIncome = "0";
	}
	
	/**
	 * Copied from the BorrowLoanSettings defaults when this class first loads, so reassigning
	 * those defaults later does not change these fields.
	 */
	public static class AssumedData {
		public static String PercentageOfIncome = BorrowLoanSettings.defaultPercentOfIncome;
		public static String PercentageOfCreditLimit = BorrowLoanSettings.defaultPercentOfCredit;
		public static String AnnualExpenses = BorrowLoanSettings.defaultAnnualExpenses;
		public static String RateBuffer = BorrowLoanSettings.defaultRateBuffer;
	}
	
	/**
	 * Current user inputs, each seeded from the matching minimum in BorrowLoanSettings, with every
	 * frequency starting as Annualy.
	 */
	public static class ContentData {
		
		public static String InterestRate = BorrowLoanSettings.minInterestRate;
		public static String LoanTerm = BorrowLoanSettings.minLoanTerm;
		public static boolean IsJoint = false;
		public static String NumberOfDependents = BorrowLoanSettings.minNoOfDependents;
		public static String MySalary = BorrowLoanSettings.minMySalary;
		public static String PartnerSalary = BorrowLoanSettings.minPartnerSalary;
		public static String OtherIncome = BorrowLoanSettings.minOtherIncome;
		public static String OtherExpenses = BorrowLoanSettings.minOtherExpenses;
		public static String PersonalExpenses = BorrowLoanSettings.minPersonalExpenses;
		public static String LoanRepayments = BorrowLoanSettings.minLoanRepayments;
		public static String CreditLimit = BorrowLoanSettings.minCredit;
		
		public static Constants.TimeFrequency MySalaryFrequency = Constants.TimeFrequency.Annualy;
		public static Constants.TimeFrequency PartnerSalaryFrequency = Constants.TimeFrequency.Annualy;
		public static Constants.TimeFrequency OtherIncomeFrequency = Constants.TimeFrequency.Annualy;
		public static Constants.TimeFrequency LoanRepaymentFrequency = Constants.TimeFrequency.Annualy;
		
		/**
		 * Joins the input fields into one line of name and value pairs for logging.
		 */
		public static String GetDataToLog()
		{
			String msg = " InterestRate " + InterestRate
					+ " LoanTerm  " + LoanTerm
					+ " IsJoint  " + IsJoint
					+ " NumberOfDependents  " + NumberOfDependents
					+ " MySalary  " + MySalary
					+ " PartnerSalary  " + PartnerSalary
					+ " OtherIncome  " + OtherIncome
					+ " LoanRepayments  " + LoanRepayments
					+ " CreditLimit  " + CreditLimit
					+ "PersonalExpenses"+PersonalExpenses
					+" MySalaryFrequency  " + MySalaryFrequency
					+ " PartnerSalaryFrequency  " + PartnerSalaryFrequency
					+ " OtherIncomeFrequency  " + OtherIncomeFrequency
					+ " LoanRepaymentFrequency  " + LoanRepaymentFrequency
					;
			return msg;
		}
	}
	
	/**
	 * Parallel arrays, one entry per graph point, left null until something assigns them.
	 */
	public static class GraphData {
		public static String[] year;
		public static String[] principle;
		public static String[] owing;
		public static String[] ciInterest;
	}
	
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Pages are chosen by matching the item title text case-insensitively, so a title that is
		// not one of these four words does nothing.
		String title =  String.valueOf(item.getTitle());
		mPager = (ViewPager) findViewById(R.id.borrow_pager);
		if(title.compareToIgnoreCase("data") == 0) {
			mPager.setCurrentItem(0, true);
		}
		if(title.compareToIgnoreCase("graph") == 0) {
			mPager.setCurrentItem(1, true);
		}
		if(title.compareToIgnoreCase("details") == 0)	{
			mPager.setCurrentItem(2, true);
		}
		if(title.compareToIgnoreCase("settings") == 0)	{
			ShowSettings();
		}
 		return true;
	}
	
	private void ShowSettings() {
		Intent intent = new Intent(getApplicationContext(), Settings.class);
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(position == 1 /* graph */) 
		{
			// FragmentPagerAdapter tags each page fragment "android:switcher:<pager
			// id>:<position>", so this finds page 1 only if the adapter has already created it.
			GraphFragment graphFragment = (GraphFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.borrow_pager + ":" + 1);
			// The graph is refreshed on every arrival, from the data page or the details page.
			if(graphFragment != null)
			{
				graphFragment.setSeries(GetGraphDataList());
				graphFragment.Refresh();
			}
		}
	}
	
	/**
	 * Returns an empty list unless year has entries. Each series uses year as its x values. Owing
	 * is added before principle when both are present. For example, year {"1","2"} with owing
	 * {"900","800"} and principle null gives one series of two points.
	 */
	public static ArrayList<Series> GetGraphDataList()
	{
		ArrayList<Series> listSeries = new ArrayList<Series>();
		if(BorrowCalculator.GraphData.year != null && BorrowCalculator.GraphData.year.length > 0)
		{
			if(BorrowCalculator.GraphData.owing != null && BorrowCalculator.GraphData.owing.length > 0)
			{
				listSeries.add(new Series(GetFloatArray(BorrowCalculator.GraphData.year), GetFloatArray(BorrowCalculator.GraphData.owing), "#71DC3912", "Owing"));
			}
			if(BorrowCalculator.GraphData.principle != null && BorrowCalculator.GraphData.principle.length > 0)
			{
				listSeries.add(new Series(GetFloatArray(BorrowCalculator.GraphData.year), GetFloatArray(BorrowCalculator.GraphData.principle), "#713366CC", "Principle"));
			}
		}
		return listSeries;
	}
	
	/**
	 * Float.parseFloat throws NumberFormatException on text that is not a number and
	 * NullPointerException on a null element. For example, "2.5" becomes 2.5f.
	 */
	private static float[] GetFloatArray(String[] year) {
		float[] floatArray = new float[year.length];
		
		for (int i = 0; i < year.length; i++)
		{
			floatArray[i] = Float.parseFloat(year[i]);
		}
		
		return floatArray;
	}
}
