/*
 * Draws the loan schedule as an area chart from the series that HomeLoan.GetGraphDataList returns.
 * onCreateView only inflates the layout. onStart calls Refresh once the view exists; Refresh
 * clears graphLayout and adds a new AreaView when at least one series is present. The chart size
 * comes from the display, through SetDimension on API levels above 12 and SetDimensionsSmall on
 * older ones.
 */
package com.garlavik.homeloancalculator;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talterel.graphs.AreaView;
import com.talterel.graphs.Series;

import java.util.ArrayList;

public class GraphFragment extends Fragment 
{

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		final View view = inflater.inflate(R.layout.graphs, container, false);
	    
		return view;
		
	}

	
	@Override
	public void onStart()
	{
		super.onStart();
		// Refresh reads getView(), so the chart is built here, after onCreateView has returned.
		Refresh();
		
	}
	

	private void LogValues(View view)
	{
		LinearLayout ll = null;
		
		if (view == null)
		{
			ll = (LinearLayout) getView().findViewById(
					R.id.graphLayout);
		} 
		else 
		{
			ll = (LinearLayout) view
					.findViewById(R.id.graphLayout);

		}
		if (ll != null)
		{
			int width = ll.getWidth()
					- (ll.getWidth() * 5 / 100);
			
				int height = ll.getHeight()
					- (ll.getHeight() * 2 / 100);
		
			Log.e("height - ", String.valueOf(height));
			Log.e("width - ", String.valueOf(width));
				
				 
		}
		
		
	}
	

	public void Refresh()
	{
			

			
			
			LinearLayout graph = (LinearLayout) getView().findViewById(R.id.graphLayout);
			// Clearing first means a null or empty series list leaves the area blank.
			graph.removeAllViews();
			
	
			ArrayList<Series> SeriesList = HomeLoan.GetGraphDataList();
			
			if (SeriesList != null) 
			{

				if (SeriesList.size() > 0)
				{

					AreaView areaView = new AreaView(getActivity());
					areaView.setId(0);

					areaView.series = SeriesList;

					
					// Display.getSize needs API level 13, so older devices use the deprecated
					// getWidth and getHeight.
					if(Build.VERSION.SDK_INT > 12)
					{
						
						SetDimension(areaView);
						
					} else
					{
						SetDimensionsSmall(areaView);
						
					}
					
					

				    areaView.xTitle = "Year";
					areaView.mainTitle = "Principle and Owings";
					graph.addView(areaView);
				}
			}
	
	}
	
	@SuppressLint("NewApi") 
	private void SetDimension(AreaView areaView) 
	{

		int height = 0;
		
		
			Display display = getActivity().getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    
		    display.getSize(size);
		  
		    
		    if(height == 0)
		    {
		    	// height is still 0 here, so a quarter of the screen height is always reserved:
		    	// 1080 × 1920 gives 480 and a 1080 × 1440 chart.
		    	height = (size.y * 25) / 100;
		    }
		    
		    areaView.width = size.x; 
			areaView.height = size.y - height;
		
		
		
	}
	 
	
	

	@SuppressWarnings("deprecation")
	private void SetDimensionsSmall(AreaView areaView) 
	{
		
		int height = 0;
		LinearLayout HeadingLayout = (LinearLayout) getActivity().findViewById(R.id.rowResult);
		
		
		// A missing or not yet laid out rowResult gives 0, and then 5% of the display height is
		// reserved, e.g. 40 on an 800-pixel display.
		if (HeadingLayout != null)
		{
			height = HeadingLayout.getHeight();
		}

         
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		
     
		if(height == 0)
		{
			height = (display.getHeight() * 5) / 100;
		}
		
		areaView.width = display.getWidth(); 
		areaView.height = display.getHeight() - height;
		
		
		
	}
	
	
	
	
}
