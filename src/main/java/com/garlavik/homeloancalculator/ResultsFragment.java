package com.garlavik.homeloancalculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One cell of the home loan results row: a label over a value. HomeLoan sets Label and Data
 * before adding the fragment and later updates the two texts through the container's views.
 */
public class ResultsFragment extends Fragment {

	/**
	 * Label and Data are read only in onCreateView, so they must be set before the fragment is
	 * added; later changes to them do not reach the view.
	 */
	public String Label = "";
	public String Data = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching here would add it twice.
		View v = inflater.inflate(R.layout.home_results, container, false);
		((TextView) v.findViewById(R.id.lable_result)).setText(Label);
		((TextView) v.findViewById(R.id.data_result)).setText(Data);
		return v;
	}
}
