/*
 * Hosts a three-page swipe view above a row of up to three result panels. The pages are an input
 * form, a graph and details. Inputs, results and graph points are kept in static nested holders
 * that other screens read and write. The pager adapter builds pages by position, the page listener
 * refreshes the graph each time page 1 is shown, and menu items jump to pages by matching their
 * titles. Result panels are added as fragments only on first creation; on every start UpdateData
 * rewrites their text, weight and visibility from ResultData according to ContentData.LoanType.
 */
package com.garlavik.homeloancalculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterel.graphs.Series;

import java.util.ArrayList;

public class HomeLoan extends FragmentActivity {
	
	private HomeLoanPagerAdapter loanPagerAdapter;
	private ViewPager mPager;

	/**
	 * Refreshes the graph page from current data each time the user lands on it, because the
	 * adapter can keep that fragment alive between visits.
	 */
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		
		

		@Override
		public void onPageSelected(int pageNumber) 
		{	
			if (pageNumber == 1)
			{
				 // FragmentPagerAdapter tags its fragments as android:switcher:<pager
				 // id>:<position>, so this finds the page-1 fragment without keeping a reference;
				 // the lookup gives null until that page has been created.
				 GraphFragment graphFragment = (GraphFragment) getSupportFragmentManager().findFragmentByTag(
		                 "android:switcher:" + R.id.pager + ":" + 1);
			
	            
	            if (graphFragment != null) 
	            {
	               graphFragment.Refresh();
	            }
			}
		}

		@Override
		public void onPageScrollStateChanged(int position) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		
	};
	
	
	/**
	 * The same listener serves all four items, and each id must exist in the menu resource because
	 * findItem's result is used without a null check.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		
		MenuItem menuItem;
		
		menuItem = menu.findItem(R.id.action_data);
		menuItem.setOnMenuItemClickListener(menuItemClickListener);
		
		
		menuItem = menu.findItem(R.id.action_detail);
		menuItem.setOnMenuItemClickListener(menuItemClickListener);
		
		menuItem = menu.findItem(R.id.action_graph);
		menuItem.setOnMenuItemClickListener(menuItemClickListener);
		
		menuItem = menu.findItem(R.id.action_settings);
		menuItem.setOnMenuItemClickListener(menuItemClickListener);
		
		return true;
	}

	MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() 
	{
		
		@Override
		public boolean onMenuItemClick(MenuItem menuItem) 
		{
			
			// Routing is by the displayed title, not the item id, and compares without case, so
			// Graph or GRAPH selects page 1; a title matching none of the four does nothing but is
			// still reported as handled.
			String title = String.valueOf(menuItem.getTitle());
			
			mPager = (ViewPager) findViewById(R.id.pager);
			
			if (title.compareToIgnoreCase("data")==0)
			{
				// Page indexes follow HomeLoanPagerAdapter.getItem: 0 is ContentFragment, 1
				// GraphFragment, 2 DetailsFragment.
				mPager.setCurrentItem(0, true);
			}
			
			
			if (title.compareToIgnoreCase("graph")==0)
			{    
				mPager.setCurrentItem(1, true);
			}

			if (title.compareToIgnoreCase("details")==0)
			{    
				mPager.setCurrentItem(2, true);
			}
			
			if (title.compareToIgnoreCase("settings")==0)
			{    
				ShowSettings();
			}
			
			return true;
		}
	};
	
	private void ShowSettings() 
	{
		Intent intent = new Intent(this, Settings.class);
        startActivity(intent);
		
	}

	/**
	 * For a Variable loan only result1 and result3 are filled, with weight 45 each, so together
	 * they take the row. Fixed and Introductory fill all three panels with weight 30, and the
	 * middle panel shows OtherMonthlyPayments under a label for that type.
	 */
	private void AddResultFragments()
	{
		switch(ContentData.LoanType)
		{
		case Variable:
			    CreateResultFragment(R.id.result1, "Monthly Repayments", String.valueOf(ResultData.OnGoingMonthlyPayments), 45);
				CreateResultFragment(R.id.result3, "Total Interest", String.valueOf(ResultData.TotalInterest), 45);
			break;
		case Fixed:
				CreateResultFragment(R.id.result1, "Ongoing Monthly Repayments", String.valueOf(ResultData.OnGoingMonthlyPayments), 30);
				CreateResultFragment(R.id.result2, "Fixed Monthly Repayments", String.valueOf(ResultData.OtherMonthlyPayments), 30);
				CreateResultFragment(R.id.result3, "Total Interest Payables", String.valueOf(ResultData.TotalInterest), 30);
			 break;
		case Introductory:
			
				CreateResultFragment(R.id.result1, "Ongoing Monthly Repayments", String.valueOf(ResultData.OnGoingMonthlyPayments), 30);
				CreateResultFragment(R.id.result2, "Intro Monthly Repayments", String.valueOf(ResultData.OtherMonthlyPayments), 30);
				CreateResultFragment(R.id.result3, "Total Interest Payables", String.valueOf(ResultData.TotalInterest), 30);
			 break;
		}
	}
	
	
	/**
	 * Updates the panels in place, and unlike AddResultFragments it also toggles result2. For
	 * Variable the panel is hidden so the two 45-weight panels share the row; for the other types
	 * it is made visible before its text is written.
	 */
	public void UpdateData()
	{
		switch(ContentData.LoanType)
		{
		case Variable:
			
				UpdateResultFragment(R.id.result1, "Monthly Repayments", String.valueOf(ResultData.OnGoingMonthlyPayments), 45);
				UpdateResultFragment(R.id.result2, View.GONE);
				UpdateResultFragment(R.id.result3, "Total Interest", String.valueOf(ResultData.TotalInterest), 45);
			break;
		case Fixed:
				UpdateResultFragment(R.id.result1, "Ongoing Monthly Repayments", String.valueOf(ResultData.OnGoingMonthlyPayments), 30);
				UpdateResultFragment(R.id.result2, View.VISIBLE);
				
				UpdateResultFragment(R.id.result2, "Fixed Monthly Repayments", String.valueOf(ResultData.OtherMonthlyPayments), 30);
				UpdateResultFragment(R.id.result3, "Total Interest Payables", String.valueOf(ResultData.TotalInterest), 30);
			 break;
		case Introductory:
				UpdateResultFragment(R.id.result1, "Ongoing Monthly Repayments", String.valueOf(ResultData.OnGoingMonthlyPayments), 30);
				UpdateResultFragment(R.id.result2, View.VISIBLE);
				
				UpdateResultFragment(R.id.result2, "Intro Monthly Repayments", String.valueOf(ResultData.OtherMonthlyPayments), 30);
				UpdateResultFragment(R.id.result3, "Total Interest Payables", String.valueOf(ResultData.TotalInterest), 30);

			 break;
		}
	}
	
	/**
	 * View.GONE takes the container out of layout, so its weight no longer claims a share of the
	 * LinearLayout row.
	 */
	private void UpdateResultFragment(int id, int visible)
	{
		FrameLayout flNew = (FrameLayout)findViewById(id); 
		flNew.setVisibility(visible);
	}
	
	/**
	 * A transaction is opened either way, but it is committed only when a fragment is found in the
	 * container.
	 */
	void RemoveFragment(int id)
	{
		ResultsFragment res = (ResultsFragment) getSupportFragmentManager().findFragmentById(id);
		FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
		
		if (res!=null)
			ftrans.remove(res).commit();
		
	}
	
	/**
	 * The value goes through Utility.FormatCurrency first. The container then gets width 0 with
	 * the given weight, so LinearLayout splits the row by weight, and after that the label and
	 * value views inside it are set.
	 */
	void UpdateResultFragment(int id, String lbl, String data, int weight)
	{
		
		
		data = Utility.FormatCurrency(data);
		
		FrameLayout flNew = (FrameLayout)findViewById(id); 
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.weight = weight;
		flNew.setLayoutParams(params);
		
		TextView tvLabel = (TextView) flNew.findViewById(R.id.lable_result);
		TextView tvData = (TextView) flNew.findViewById(R.id.data_result);
		
		// No result fragment in this container yet, so create one
		if(tvLabel!=null)
			tvLabel.setText(lbl);
		else
			CreateResultFragment(id, lbl, data, 30);
				
		// Right after a fragment is created above, its views are not attached yet because the
		// commit runs later, so this is skipped; that fragment got its value through its Data
		// field instead.
		if(tvData!=null)
			tvData.setText(data);
		
		
	}
	
	/**
	 * Label and formatted value are handed over through the fragment's fields before the commit.
	 * The commit is asynchronous, so the fragment's views appear later, while the container's
	 * weighted layout params take effect at once.
	 */
	void CreateResultFragment(int id, final String lbl, String data, int weight) 
	{

		
		data = Utility.FormatCurrency(data);
		
		FrameLayout flNew = (FrameLayout)findViewById(id);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A new results fragment to be placed in the
		// activity layout
		
		ResultsFragment resultsFragment = new ResultsFragment();
		
		resultsFragment.Label = lbl;
		resultsFragment.Data = data;
		
		
		// Add the new fragment to the container with the given ID.
		ft.add(id, resultsFragment).commit();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		params.gravity = Gravity.CENTER;
		flNew.setLayoutParams(params);
		
	}


	/**
	 * Returns an array of the same length; an empty input gives an empty array, and a null or
	 * non-numeric element makes Float.parseFloat throw.
	 */
	private static float[] GetFloatArray(String[] data)
	{
		float[] output;
		
		output = new float[data.length];
		
		for(int i =0 ; i<data.length ; i++)
		{
			output[i] = Float.parseFloat(data[i]);
		}
		
		return output;
		
	}

	/**
	 * Adds nothing unless year has entries, and skips each series whose array is null or empty.
	 * For example, year {"1","2"} with owing {"100","50"} and principle null gives a one-item list
	 * holding the Owing series.
	 */
	public static ArrayList<Series> GetGraphDataList()
	{
	
		ArrayList<Series> listSeries =  new ArrayList<Series>();
		
		if(GraphData.year!=null && GraphData.year.length>0)
		{

		if (GraphData.owing!=null && GraphData.owing.length>0)
			listSeries.add(new Series(GetFloatArray(GraphData.year), GetFloatArray(GraphData.owing), "#71DC3912", "Owing"));
	
		if (GraphData.principle!=null && GraphData.principle.length>0)
			listSeries.add(new Series(GetFloatArray(GraphData.year), GetFloatArray(GraphData.principle), "#713366CC", "Principle"));
	
		}

		return listSeries;
	}


	/**
	 * Creates pages on demand for the three positions; FragmentPagerAdapter keeps the pages it has
	 * created in the fragment manager and calls getItem again only for a position with none.
	 */
	public static class HomeLoanPagerAdapter extends FragmentPagerAdapter 
	{
		public HomeLoanPagerAdapter(FragmentManager fm) 
		{
        	super(fm);
		}
    

		@Override
		public Fragment getItem(int pagePosition) 
		{
			Fragment page = null;
			
			switch(pagePosition)
			{
				case 0:	page = new ContentFragment();
						break;
						
				case 1: page = new GraphFragment();
						break;
				case 2: page = new DetailsFragment();
						break;
			
			}
			return page;
		}

		@Override
		public int getCount() 
		{
			return 3;
		}
	} 
	
	
	/**
	 * Static input state that lasts for the life of the process. Amount, ongoing term and ongoing
	 * rate start at the HomeLoanSettings minima, and the other term and rate start at "0", all as
	 * strings.
	 */
	public static class ContentData 
	{
		
		public static Constants.LoanType LoanType = Constants.LoanType.Variable;
		public static Constants.RepaymentType RepaymentType = Constants.RepaymentType.InterestOnly;
		public static Constants.RepaymentFrequency RepaymentFrequency = Constants.RepaymentFrequency.Monthly;
		
		public static String LoanAmount = HomeLoanSettings.minLoanAmount;
		
		public static String OngoingLoanTerm = HomeLoanSettings.minLoanTerm;
		
		public static String OtherLoanTerm = "0";
		
		public  static String OngoingRate = HomeLoanSettings.minLoanRate;
		
		public static String OtherRate = "0";

	}
	
	/**
	 * Parallel arrays in which entry i of each series belongs to year[i]; they stay null until
	 * something fills them, which GetGraphDataList checks for.
	 */
	public static class GraphData
	{
		public static String[] year;
		public static String[] owing;
		public static String[] principle;
		public static String[] ciInterest;
	}
	
	/**
	 * Latest results as unformatted strings, starting at "0"; currency formatting is applied only
	 * when they are put into panels.
	 */
	public static class ResultData 
	{
		
		public static String OnGoingMonthlyPayments="0";
		public static String OtherMonthlyPayments="0";
		public static String TotalInterest="0";
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_loan);
		         
        loanPagerAdapter = new HomeLoanPagerAdapter(
        		getSupportFragmentManager());
        
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(loanPagerAdapter);
        mPager.setCurrentItem(0);
        
           
        mPager.setOnPageChangeListener(pageListener);
        
        
        
        // After recreation the fragment manager restores the existing panels itself, so adding
        // them again here would stack a second fragment in each container.
        if(savedInstanceState==null)
        {
        	AddResultFragments();
        }
         
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the return from Settings, so the panels show results that
		// changed while this activity was hidden; on first start the fragments queued in onCreate
		// may not have views yet.
		UpdateData();
		
	}
	
	private void ClearPreferences()
	{
		// Empties the HOMELOAN_DATA preferences file with a synchronous commit.
		SharedPreferences sp = getSharedPreferences("HOMELOAN_DATA", 0);
		SharedPreferences.Editor spe = sp.edit();
		spe.clear();
		spe.commit();
	}
	
	

}
