/*
 * Draws an area chart of the series handed in through setSeries, sized to the screen. Refresh runs
 * on every onStart and can be called again after new series are set. It clears the graph container
 * and adds a fresh AreaView only when the list is non-empty. setSeries alone does not redraw.
 */
package com.talterel.borrowloancalculator;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talterel.graphs.AreaView;
import com.talterel.graphs.Series;
import com.garlavik.homeloancalculator.R;

import java.util.ArrayList;

public class GraphFragment extends Fragment {

	ArrayList<Series> seriesList = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.graphs, container, false);
		return view;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Refresh();
	}
	
	public void setSeries(ArrayList<Series> seriesList)
	{
		this.seriesList = seriesList;
	}
	
	public void Refresh()
	{
		LinearLayout graph = (LinearLayout) getView().findViewById(R.id.graphLayout);
		graph.removeAllViews();

		if (seriesList != null && seriesList.size() > 0) 
		{			
			AreaView areaView = new AreaView(getActivity());
			areaView.setId(0);
			areaView.series = seriesList;
			
			// Display.getSize needs API 13, hence the version split; older devices use the
			// deprecated width and height getters.
			if (Build.VERSION.SDK_INT > 12)
			{
				SetDimension(areaView);
			}
			else
			{
				SetDimensionsSmall(areaView);
			}
			areaView.xTitle = "Year";
			areaView.mainTitle = "Principle and Owings";
			
			graph.addView(areaView);
			
		}
	}

	
	@SuppressLint("NewApi")
	private void SetDimension(AreaView areaView)
	{
		float marg = 0;
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// marg starts at 0, so a quarter of the screen height is always reserved, e.g. a 1920
		// screen leaves a 1440 chart.
		if (marg == 0)
			marg = size.y*25/100;
		areaView.width = size.x;
		areaView.height = size.y - marg;
	}
	
	private void SetDimensionsSmall(AreaView areaView)
	{
		LinearLayout res = (LinearLayout) getActivity().findViewById(R.id.borrow_row_result);
		int marg = 0;
		// The result row's height is the margin when that row exists and has been laid out;
		// otherwise the margin is 5% of the display height, e.g. 40 on an 800 screen.
		if (res != null)
			marg = res.getHeight();

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		if (marg == 0)
			marg = (display.getHeight()) * 5 / 100;
		areaView.width = display.getWidth();
		areaView.height = display.getHeight() - marg;
	}
	
}
