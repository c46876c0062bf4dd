/*
 * Shows two label and value pairs in the borrow_results layout. Values are stored in the fields
 * through setData or setDataValue and reach the screen through one of the two Refresh overloads,
 * either when the view is created or later on request.
 */
package com.talterel.borrowloancalculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavik.homeloancalculator.R;

public class ResultsFragment extends Fragment {
	
	/**
	 * Empty defaults mean the four TextViews show blank text if no data was set before the view is
	 * created.
	 */
	String label1 ="";
	String label2 = "";
	String val1 = "";
	String val2 = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    
		View v =  inflater.inflate(R.layout.borrow_results, container, false);
		
		Refresh(v);
		
		return v;
    }
	
	/**
	 * Calling this before onCreateView is enough, because onCreateView calls Refresh(v); after
	 * that, call Refresh() to show the new values.
	 */
	public void setData(String label1,String label2, String val1, String val2)
	{
		this.label1 = label1;
		this.label2 = label2;
		this.val1 = val1;
		this.val2 = val2;
	}
	
	/**
	 * Keeps the current labels and replaces only the two values.
	 */
	public void setDataValue(String val1, String val2)
	{
		this.val1 = val1;
		this.val2 = val2;
	}
	
	/**
	 * Looks the views up through the host activity, so it needs the fragment to be attached and
	 * its layout to be in the activity's view hierarchy; otherwise getActivity or a lookup returns
	 * null.
	 */
	public void Refresh()
	{
		TextView lv1 = (TextView) getActivity().findViewById(R.id.lable_result1);
		TextView lv2 = (TextView) getActivity().findViewById(R.id.lable_result2);
		  
		TextView lv3 = (TextView) getActivity().findViewById(R.id.data_result1);
		TextView lv4 = (TextView) getActivity().findViewById(R.id.data_result2);
		  
		  
		lv1.setText(label1);
		lv2.setText(label2);
		  
		lv3.setText(val1);
		lv4.setText(val2);
	}
	
	/**
	 * Looks the views up inside the given root, which lets onCreateView fill the freshly inflated
	 * layout before it is attached.
	 */
	public void Refresh(View v)
	{
		TextView lv1 = (TextView) v.findViewById(R.id.lable_result1);
		TextView lv2 = (TextView) v.findViewById(R.id.lable_result2);
		  
		TextView lv3 = (TextView) v.findViewById(R.id.data_result1);
		TextView lv4 = (TextView) v.findViewById(R.id.data_result2);
		  
		  
		lv1.setText(label1);
		lv2.setText(label2);
		  
		lv3.setText(val1);
		lv4.setText(val2);
	}
}
