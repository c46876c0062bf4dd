/*
 * Shows the yearly schedule in HomeLoan.GraphData as a table, one row per year with the year,
 * balance, amount owing and that year's interest. A button builds a PDF through PDFManager.
 * onCreateView inflates the layout, wires the button to onClick and fills the table with AddData,
 * and RefreshView clears and refills it. GetInterest turns the running totals in ciInterest into
 * per-row amounts, and CreateTextView makes each weighted cell.
 */
package com.garlavik.homeloancalculator;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DetailsFragment extends Fragment implements android.view.View.OnClickListener 
{
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        View rootView = inflater.inflate(R.layout.details, container, false);
        LinearLayout detailLayout = (LinearLayout)rootView.findViewById(R.id.detailLayout);
        
        rootView.findViewById(R.id.btn_email_details).setOnClickListener(this);
        
        AddData(detailLayout);
        return rootView;
   }
	
	
	
	private void AddData(LinearLayout detailLayout) 
	{
		// A null year array stands for no schedule and gives one full-width message row instead.
		if (HomeLoan.GraphData.year != null)
		{
			// Index i is read from year, principle and owing alike, so the latter two must be at
			// least as long as year.
			for (int i = 0; i < HomeLoan.GraphData.year.length; i++)
			{
				String interestPay = GetInterest(i);
				

				
				LinearLayout row = new LinearLayout(getActivity());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				 param.gravity = Gravity.CENTER;

				int col = Color.parseColor("#ffffff");
				// Every second row, i = 1, 3 and so on, takes the alternate background.
				if ((i + 1) % 2 == 0) {
					col = Color.parseColor("#193366CC");
				}
				row.setBackgroundColor(col);

				// Weight sum 100 matches the cell weights 10 + 30 + 30 + 30, so the year takes a
				// tenth of the width and each amount three tenths.
				row.setWeightSum(100);
				row.setLayoutParams(param);

				row.addView(CreateTextView(HomeLoan.GraphData.year[i], 10,
						col));
				row.addView(CreateTextView(Utility.FormatCurrency(HomeLoan.GraphData.principle[i]), 30,
						col));
				row.addView(CreateTextView(Utility.FormatCurrency(HomeLoan.GraphData.owing[i]), 30,
						col));
				row.addView(CreateTextView(Utility.FormatCurrency(interestPay), 30,
						col));
				

				detailLayout.addView(row);
			}
		}
		else
		{
			
			int col = Color.parseColor("#ffffff");

			LinearLayout row = new LinearLayout(getActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;

			row.setWeightSum(100);
			row.setLayoutParams(param);

			row.addView(CreateTextView("Data not available", 100, col));
			

			detailLayout.addView(row);
			
		}
		
	}



	/**
	 * ciInterest holds running totals, so the interest for row i is the next total minus this one.
	 * The last row, after the final repayment, has no later total, and ciInterest[0], the zero
	 * interest before any repayment, is returned instead.
	 */
	private String GetInterest(int i) 
	{
		
		String interestPay = null;
		if (i >= HomeLoan.GraphData.ciInterest.length - 1) 
		{
			interestPay = HomeLoan.GraphData.ciInterest[0];
		
		}
		else
		{
			
			
			BigDecimal v1 = new BigDecimal(HomeLoan.GraphData.ciInterest[i + 1]);
			BigDecimal v2 = new BigDecimal(HomeLoan.GraphData.ciInterest[i]);
			
			// Rounding each total to cents first keeps the difference in cents: 2500.006 and
			// 1250.004 give 2500.01 − 1250.00 = 1250.01.
			v1 = v1.setScale(2, RoundingMode.HALF_UP);
			
			v2 = v2.setScale(2, RoundingMode.HALF_UP);
			
			interestPay = v1.subtract(v2).toPlainString();
		}
		return interestPay;
	}

	private TextView CreateTextView(String string, int weight, int col)
	{
		TextView tv = new TextView(getActivity());
		// Width 0 with a weight lets the row share out its width by weight rather than by text
		// length.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		param.weight = weight;

		tv.setLayoutParams(param);
		tv.setGravity(Gravity.CENTER);
		tv.setText(string);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		
		return tv;
	}



	public void RefreshView() 
	{
		// getView() is null until onCreateView returns, so this needs the view to exist; clearing
		// first stops rows being added twice.
		LinearLayout detailLayout = (LinearLayout)getView().findViewById(R.id.detailLayout);
		detailLayout.removeAllViews();
		AddData(detailLayout);
	}
	
	
	private void CreatePdf()
	{
			try 
			{
				PDFManager.createPDF(getActivity());
			} 
			catch (Exception e)
			{
				// PDF creation failures are ignored
			}
		
		
	}



	@Override
	public void onClick(View view) 
	{
		// Only the email button is handled.
		switch (view.getId()) 
		{
		
		case R.id.btn_email_details:
		{
			getView().findViewById(R.id.pb_email).setVisibility(View.VISIBLE);
			CreatePdf();
			getView().findViewById(R.id.pb_email).setVisibility(View.GONE);
			break;
			
		}
		}
		
	}
	
	

}
