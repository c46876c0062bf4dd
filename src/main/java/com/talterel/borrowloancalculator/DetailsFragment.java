/*
 * Shows the yearly loan table held in BorrowCalculator.GraphData as rows of year, balance, owing
 * and that year's interest, and exports it to PDF on request. onCreateView inflates the layout,
 * wires the email button to onClick, and fills the table through AddData. RefreshView rebuilds the
 * rows from the current GraphData. The principle and owing arrays are read at the same index as
 * year, so they must be at least as long as it.
 */
package com.talterel.borrowloancalculator;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavik.homeloancalculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DetailsFragment extends Fragment implements OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.details, container, false);
		LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.detailLayout);
		
		view.findViewById(R.id.btn_email_details).setOnClickListener(this);
		
		AddData(detailLayout);
		return view;
	}
	
	private void AddData(LinearLayout detailLayout)
	{
		// When year is null, a single full-width notice row is shown instead of the table.
		if (BorrowCalculator.GraphData.year != null)
		{
			for (int index = 0; index < BorrowCalculator.GraphData.year.length; index++)
			{
				LinearLayout row = new LinearLayout(getActivity());
				LinearLayout.LayoutParams lp = 
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT
							);
				lp.gravity = Gravity.CENTER;
				int color = Color.parseColor("#ffffff");
				// Every second row (index 1, 3, …) gets the light blue background.
				if ((index + 1) % 2 == 0)
				{
					color = Color.parseColor("#E7F6FC"); 
				}
				row.setBackgroundColor(color);
				row.setWeightSum(100f);
				row.setLayoutParams(lp);
		
				// Weights of 10, 30, 30 and 30 fill the weight sum of 100 set on the row.
				row.addView(CreateTextView(BorrowCalculator.GraphData.year[index], 10, color));
				row.addView(CreateTextView(Utility.FormatCurrency(BorrowCalculator.GraphData.principle[index]), 30, color));
				row.addView(CreateTextView(Utility.FormatCurrency(BorrowCalculator.GraphData.owing[index]), 30, color));
				row.addView(CreateTextView(Utility.FormatCurrency(GetInterest(index)), 30, color));
				
				detailLayout.addView(row);
			}
		}
		else
		{
			int color = Color.parseColor("#ffffff");
			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lp = 
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
						);
			lp.gravity = Gravity.CENTER;
			row.setWeightSum(100f);
			row.setLayoutParams(lp);
	
			row.addView(CreateTextView("Data not available", 100, color));
			detailLayout.addView(row);
		}
	}
	
	private String GetInterest(int index)
	{
		BigDecimal nextInterest;
		BigDecimal currentInterest;
		
		// The cumulative figures are differenced: with ciInterest 0, 500, 950 the first rows show
		// 500 and 450, and an index with no following entry returns ciInterest[0] unchanged.
		if (index >= BorrowCalculator.GraphData.ciInterest.length - 1)
			return BorrowCalculator.GraphData.ciInterest[0];
		else
		{
			nextInterest = new BigDecimal(BorrowCalculator.GraphData.ciInterest[index + 1]);
			currentInterest = new BigDecimal(BorrowCalculator.GraphData.ciInterest[index]);
			
			nextInterest = nextInterest.setScale(2, RoundingMode.HALF_UP);
			currentInterest = currentInterest.setScale(2, RoundingMode.HALF_UP);
			// Yearly interest is the difference of consecutive cumulative values, in cents.
			return nextInterest.subtract(currentInterest).toPlainString();
		}
	}
	
	private TextView CreateTextView(String text, int weight, int backColor)
	{
		TextView tv = new TextView(getActivity());
		// A zero width combined with a weight makes the column take its share of the row's weight
		// sum.
		LinearLayout.LayoutParams lp = 
				new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT
					);
		lp.gravity = Gravity.CENTER;
		lp.weight = weight;
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		return tv;
	}
	
	public void RefreshView()
	{
		// getView is non-null only once onCreateView has run, so this must not be called before
		// then.
		View view = getView();
		LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.detailLayout);
		detailLayout.removeAllViews();
		AddData(detailLayout);
	}

	// Creates the PDF; errors are ignored
	private void CreatePdf()
	{
		try
		{
			PDFManager.createPDF(getActivity());
		}
		catch (Exception ex)
		{

		}
	}
	
	@Override
	public void onClick(View view) {
		
		// The progress bar is shown and hidden around a PDF call that runs on this same thread.
		if (view.getId() == R.id.btn_email_details)
		{
			getView().findViewById(R.id.pb_email).setVisibility(View.VISIBLE);
			CreatePdf();
			getView().findViewById(R.id.pb_email).setVisibility(View.GONE);
		}
	}
	
}
