/*
 * Maps each ViewPager position to a new page fragment and reports three positions, so the pager
 * only asks for positions 0 to 2.
 */
package com.talterel.borrowloancalculator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three pages of BorrowCalculator's ViewPager: 0 data, 1 graph, 2 details.
 */
public class BorrowPagerAdapter extends FragmentPagerAdapter {

	public BorrowPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		// Stays null for any position outside 0 to 2.
		Fragment page = null;
		switch (position)
		{
			case 0: page = new BorrowContentFragment();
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
