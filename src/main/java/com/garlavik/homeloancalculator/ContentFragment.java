/*
 * Drives the loan input screen: five numeric fields (loan amount, ongoing term and rate, and a
 * fixed or introductory term and rate), each paired with a seek bar, plus radio groups for loan
 * type, repayment frequency and repayment type. Every input is written into the shared static
 * HomeLoan.ContentData and checked against limits held as strings in HomeLoanSettings. Each change
 * ends in Calculate, which reruns Calculator, fills HomeLoan.GraphData and tells the hosting
 * HomeLoan activity to refresh. Seek bar moves rewrite the text, while text edits are committed on
 * focus loss and push the seek bar back, so each pair stays in step. Saved values are read in
 * onCreate, shown once in onActivityCreated, wired and synced in onStart, and written back in
 * onPause.
 */
package com.garlavik.homeloancalculator;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavik.homeloancalculator.Constants.LoanType;
import com.garlavik.homeloancalculator.Constants.RepaymentFrequency;
import com.garlavik.homeloancalculator.Constants.RepaymentType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ContentFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set by InitializeValues, so onActivityCreated fills the fields from ContentData only on its
	 * first call for this fragment instance; later calls leave whatever the views already hold.
	 */
	boolean activityInitialised = false;
	
	/**
	 * One listener serves all five seek bars; the bar's id selects which value
	 * AdjustTextValuesForProgress rewrites.
	 */
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (getActivity().getWindow().getCurrentFocus() != null)
				Utility.HideSoftKeyboard(getActivity(), getActivity()
						.getWindow().getCurrentFocus());

			// Requesting focus for the bar can pull focus off a text field being edited, which
			// fires onFocusChange and commits that field before the slider value is applied.
			seekBar.requestFocus();
			// Only user drags are handled. SetProgressBar moves bars with setProgress, and
			// skipping those calls keeps programmatic syncs from rewriting text or rerunning
			// Calculate in a loop.
			if (fromUser == true) {
				AdjustTextValuesForProgress(seekBar.getId(), progress);
				Calculate();
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Commits a typed value when a text field loses focus and strips its display formatting when
	 * it gains focus.
	 */
	View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {

			// The cast relies on SetEvents attaching this listener only to the five EditText
			// fields.
			if (hasFocus == false) {
				EditText editText = (EditText) v;
				Utility.HideSoftKeyboard(getActivity(), v);

				// A blank field becomes "0" first, so the integer parsing below and the later
				// parsing in SetProgressBar do not see empty text.
				ValidateEmptyField(editText);
				

				// Verification purposes
				if (v.getId() == R.id.text_other_term) 
					ValidateOtherTerm(Integer.parseInt(editText.getText().toString()));
				 else if (v.getId() == R.id.text_term) 
					ValidateLoanTerm(Integer.parseInt(editText.getText().toString()));
				

				// The order matters. The text is reformatted with its suffix, then
				// AdjustProgressBars may replace out-of-range text with the minimum or maximum.
				// Only after that does UpdateValue read the text again, so ContentData stores the
				// clamped value rather than what was typed.
				FormatTextValues(editText.getId(), editText.getText().toString());
				AdjustProgressBars(editText.getId(), false);
				UpdateValue(editText.getId(), editText.getText().toString());
				Calculate();
			} else {
				EditText editText = (EditText) v;
				// On focus gain the formatting is passed through Utility.ClearString so the user
				// edits the bare value; the selection then puts the cursor after the last
				// character.
				editText.setText(Utility.ClearString(editText.getText()
						.toString()));

				editText.setSelection(editText.getText().toString().length());
			}
		}

		// Copies a field's text, after Utility.ClearString, into the matching ContentData string;
		// ids other than the five fields change nothing.
		private void UpdateValue(int id, String value) {
			String s;
			s = Utility.ClearString(value);

			switch (id) {
			case R.id.text_amount:
				HomeLoan.ContentData.LoanAmount = s;
				break;
			case R.id.text_rate:
				HomeLoan.ContentData.OngoingRate = s;
				break;
			case R.id.text_term:
				HomeLoan.ContentData.OngoingLoanTerm = s;
				break;
			case R.id.text_other_term:
				HomeLoan.ContentData.OtherLoanTerm = s;
				break;
			case R.id.text_other_rate:
				HomeLoan.ContentData.OtherRate = s;
				break;
			}
		};
	};

	/**
	 * Handles every radio button in the three groups; each click updates ContentData and ends with
	 * Calculate.
	 */
	View.OnClickListener onClick_RadioButton = new View.OnClickListener() {

		public void onClick(View v) {
			SeekBar sb;
			switch (v.getId()) {
			// Variable hides both rows for the second term and rate; the values kept in
			// ContentData for them are left as they were.
			case R.id.rbVariable:
				HomeLoan.ContentData.LoanType = LoanType.Variable;
				getActivity().findViewById(R.id.rowOtherRate1).setVisibility(
						View.GONE);
				getActivity().findViewById(R.id.rowOtherRate2).setVisibility(
						View.GONE);
				getActivity().findViewById(R.id.rowOtherTerm1).setVisibility(
						View.GONE);
				getActivity().findViewById(R.id.rowOtherTerm2).setVisibility(
						View.GONE);
				break;
			case R.id.rbFixed:
				HomeLoan.ContentData.LoanType = LoanType.Fixed;
				// A configured maximum under 100 years gives the term bar one step per year, so
				// its max becomes max minus min; otherwise the bar keeps its current max and is
				// scaled proportionally. Example: min 1 and max 10 give a bar max of 9.
				if (Integer.parseInt(HomeLoanSettings.maxFixedTerm) < 100) {
					sb = (SeekBar) getActivity().findViewById(R.id.sb_fixed_term);
					sb.setMax(Integer.parseInt(HomeLoanSettings.maxFixedTerm) - Integer.parseInt(HomeLoanSettings.minFixedTerm));
				}
				
				((TextView)getActivity().findViewById(R.id.view_other_term)).setText("Fixed Term");
				((TextView)getActivity().findViewById(R.id.view_other_rate)).setText("Fixed Rate");
				// Re-syncs the term bar against the fixed limits, which may clamp the displayed
				// term and show a toast.
				AdjustProgressBars(R.id.text_other_term, false);
				getActivity().findViewById(R.id.rowOtherRate1).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.rowOtherRate2).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.rowOtherTerm1).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.rowOtherTerm2).setVisibility(
						View.VISIBLE);
				
				break;
			// Follows the fixed case but with the introductory labels and limits.
			case R.id.rbIntroductory:
				HomeLoan.ContentData.LoanType = LoanType.Introductory;
				((TextView)getActivity().findViewById(R.id.view_other_term)).setText("Introductory Term");
				((TextView)getActivity().findViewById(R.id.view_other_rate)).setText("Introductory Rate");
				if (Integer.parseInt(HomeLoanSettings.maxIntroTerm) < 100) {
					sb = (SeekBar) getActivity().findViewById(R.id.sb_fixed_term);
					sb.setMax(Integer.parseInt(HomeLoanSettings.maxIntroTerm) - Integer.parseInt(HomeLoanSettings.minIntroTerm));
				}
				getActivity().findViewById(R.id.rowOtherRate1).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.rowOtherRate2).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.rowOtherTerm1).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.rowOtherTerm2).setVisibility(
						View.VISIBLE);
				AdjustProgressBars(R.id.text_other_term, false);
				break;
			case R.id.rbMonthly:
				HomeLoan.ContentData.RepaymentFrequency = RepaymentFrequency.Monthly;
				break;
			case R.id.rbFortnightly:
				HomeLoan.ContentData.RepaymentFrequency = RepaymentFrequency.Fortnightly;
				break;
			case R.id.rbWeekly:
				HomeLoan.ContentData.RepaymentFrequency = RepaymentFrequency.Weekly;
				break;
			case R.id.rbInterest:
				HomeLoan.ContentData.RepaymentType = RepaymentType.InterestOnly;
				break;
			case R.id.rbPI:
				HomeLoan.ContentData.RepaymentType = RepaymentType.PrincipleInterest;
				break;
			}

			Calculate();
		}
	};
	

	/**
	 * Each getString falls back to the current ContentData value, so a missing key leaves that
	 * field unchanged.
	 */
	private void LoadActivityData() {
		SharedPreferences pref = getActivity().getSharedPreferences(
				"HOMELOAN_DATA", 0);

		HomeLoan.ContentData.LoanAmount = pref.getString("LoanAmount",
				HomeLoan.ContentData.LoanAmount);
		// The key "OngoingLaonTerm" must stay spelled exactly as in SaveActivityData or the saved
		// term will not be found.
		HomeLoan.ContentData.OngoingLoanTerm = pref.getString("OngoingLaonTerm",
				HomeLoan.ContentData.OngoingLoanTerm);
		HomeLoan.ContentData.OtherLoanTerm = pref.getString("OtherLoanTerm",
				HomeLoan.ContentData.OtherLoanTerm);
		HomeLoan.ContentData.OngoingRate = pref.getString("OngoingRate",
				HomeLoan.ContentData.OngoingRate);
		HomeLoan.ContentData.OtherRate = pref.getString("OtherRate",
				HomeLoan.ContentData.OtherRate);

		// Enum fields are stored as String.valueOf text and mapped back by the Get helpers, each
		// with its own fallback for unrecognized text.
		HomeLoan.ContentData.LoanType = GetLoanType(pref.getString("LoanType",
				String.valueOf(HomeLoan.ContentData.LoanType)));
		HomeLoan.ContentData.RepaymentType = GetRepaymentType(pref.getString("RepaymentType",
				String.valueOf(HomeLoan.ContentData.RepaymentType)));
		HomeLoan.ContentData.RepaymentFrequency = GetRepaymentFreq(pref.getString("RepaymentFrequency",
				String.valueOf(HomeLoan.ContentData.RepaymentFrequency)));
	}
	
	/**
	 * Writes ContentData into the text fields with their display suffixes and checks the radio
	 * buttons that match the enum fields; the seek bars are synced later in onStart.
	 */
	private void InitializeValues()
	{
		// Set before the fields are filled so the guard in onActivityCreated skips any repeat.
		activityInitialised = true;
		((EditText)getActivity().findViewById(R.id.text_amount)).setText(Utility.FormatCurrency(String.valueOf(HomeLoan.ContentData.LoanAmount)));
		((EditText)getActivity().findViewById(R.id.text_other_rate)).setText(String.valueOf(HomeLoan.ContentData.OtherRate)+" %");
		((EditText)getActivity().findViewById(R.id.text_other_term)).setText(String.valueOf(HomeLoan.ContentData.OtherLoanTerm)+" years");
		((EditText)getActivity().findViewById(R.id.text_rate)).setText(String.valueOf(HomeLoan.ContentData.OngoingRate)+" %");
		((EditText)getActivity().findViewById(R.id.text_term)).setText(String.valueOf(HomeLoan.ContentData.OngoingLoanTerm)+" years");
		
		SetLoanType(HomeLoan.ContentData.LoanType);
		SetRepaymentFreq(HomeLoan.ContentData.RepaymentFrequency);
		SetRepaymentType(HomeLoan.ContentData.RepaymentType);
		
	}
	
	/**
	 * Checks the radio button for the given type; any other value falls to the Variable button.
	 */
	private void SetLoanType(LoanType type) {
		
		switch (type) {
		case Fixed:
			((RadioButton)getActivity().findViewById(R.id.rbFixed)).setChecked(true);
			break;
		case Variable:
			((RadioButton)getActivity().findViewById(R.id.rbVariable)).setChecked(true);
			break;
		case Introductory:
			((RadioButton)getActivity().findViewById(R.id.rbIntroductory)).setChecked(true);
			break;
		default:
			((RadioButton)getActivity().findViewById(R.id.rbVariable)).setChecked(true);
		}
	}
	
	/**
	 * Maps stored text back to a LoanType; null or unrecognized text gives Variable.
	 */
	private LoanType GetLoanType(String type)
	{
		LoanType loanType = LoanType.Variable;
		
		if ("Variable".equals(type)) {
			loanType= LoanType.Variable;				
		}
		else if ("Fixed".equals(type)){
			loanType= LoanType.Fixed;
		}
		else if ("Introductory".equals(type)){
			loanType= LoanType.Introductory;
		}
		return loanType;
	}
	
	/**
	 * Values other than the two known types check the InterestOnly button.
	 */
	private void SetRepaymentType(RepaymentType type) {
		
		switch (type) {
		case PrincipleInterest:
			((RadioButton)getActivity().findViewById(R.id.rbPI)).setChecked(true);
			break;
		case InterestOnly:
			((RadioButton)getActivity().findViewById(R.id.rbInterest)).setChecked(true);
			break;
		default:
			((RadioButton)getActivity().findViewById(R.id.rbInterest)).setChecked(true);
		}
	}
	
	/**
	 * Unknown text maps to PrincipleInterest, while SetRepaymentType falls back to the
	 * InterestOnly button.
	 */
	private RepaymentType GetRepaymentType(String type)
	{
		RepaymentType repaymentType = RepaymentType.PrincipleInterest;
		
		if ("InterestOnly".equals(type)) {
			repaymentType= RepaymentType.InterestOnly;				
		}
		else if ("PrincipleInterest".equals(type)){
			repaymentType= RepaymentType.PrincipleInterest;
		}
		return repaymentType;
	}
	
	/**
	 * Has no default branch, so a value other than the three frequencies leaves the buttons as
	 * they are.
	 */
	private void SetRepaymentFreq(RepaymentFrequency type) {
		
		switch (type) {
		case Fortnightly:
			((RadioButton)getActivity().findViewById(R.id.rbFortnightly)).setChecked(true);
			break;
		case Monthly:
			((RadioButton)getActivity().findViewById(R.id.rbMonthly)).setChecked(true);
			break;
		case Weekly:
			((RadioButton)getActivity().findViewById(R.id.rbWeekly)).setChecked(true);
		}
	}
	
	/**
	 * Null or unrecognized text gives Weekly.
	 */
	private RepaymentFrequency GetRepaymentFreq(String type)
	{
		RepaymentFrequency frequency = RepaymentFrequency.Weekly;
		
		if ("Fortnightly".equals(type)) {
			frequency= RepaymentFrequency.Fortnightly;				
		}
		else if ("Monthly".equals(type)){
			frequency= RepaymentFrequency.Monthly;
		}
		else if ("Weekly".equals(type)){
			frequency= RepaymentFrequency.Weekly;
		}
		return frequency;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading here, before any view exists, means ContentData already holds the saved values
		// when onActivityCreated fills the fields.
		LoadActivityData();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching; its views are looked up later through
		// getActivity and getView.
		View view = inflater.inflate(R.layout.home_content, container, false);
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!activityInitialised)
        {
        	InitializeValues();
        }
         
    }

	/**
	 * Runs on every start. SetPrevState and SetEvents come before AdjustProgressBars so the term
	 * bars already have their per-year max when SetProgressBar decides how to scale. Calculate
	 * then refreshes the graph data from the restored values.
	 */
	@Override
	public void onStart() {
		super.onStart();
		SetPrevState();
		SetEvents();
		AdjustProgressBars(0, true);
		Calculate();
	}

	/**
	 * Turns a seek bar position into a value, stores it in ContentData as a plain string and shows
	 * it formatted in the paired text field; it returns true in every case.
	 */
	private boolean AdjustTextValuesForProgress(int seekId, int progress) {

		boolean res = true;
		SeekBar seekbar = (SeekBar) getActivity().findViewById(seekId);
		BigDecimal amount = BigDecimal.valueOf(0);
		amount.setScale(2, RoundingMode.HALF_UP);
		BigDecimal rate = BigDecimal.valueOf(0);
		// The rate starts at zero with four decimals. The other-rate case begins from it, so for a
		// Variable loan that rate is stored as 0.0000.
		rate = rate.setScale(4, RoundingMode.HALF_UP);

		EditText edit_text;
		int term = 0;
		switch (seekId) {
		case R.id.sbAmount:
			// Treats progress as a share of 100 across the configured range. Example: min 10000,
			// max 1000000 and progress 50 give 10000 + 990000 × 0.5 = 505000.00.
			amount = BigDecimal
					.valueOf(((Double.parseDouble(HomeLoanSettings.minLoanAmount)
							+ (Double.parseDouble(HomeLoanSettings.maxLoanAmount) - Double.parseDouble(HomeLoanSettings.minLoanAmount))
							* (progress / 100.0))));
			amount = amount.setScale(2, RoundingMode.HALF_UP);
			HomeLoan.ContentData.LoanAmount = amount.toPlainString();
			edit_text = (EditText) getView().findViewById(R.id.text_amount);
			edit_text.setText(Utility.FormatCurrency(amount.toPlainString()));
			break;

		case R.id.sbTerm:
			// A bar with a max above 100 is scaled proportionally; otherwise SetEvents gave it one
			// step per year and progress is added to the minimum. Example: min 1 and progress 10
			// give 11 years; with min 1, max 300, bar max 200 and progress 100 it gives 1 +
			// (int)(299 × 0.5) = 150.
			if (seekbar.getMax() > 100) {
				term = Integer.parseInt(HomeLoanSettings.minLoanTerm) + (int) ((Double.parseDouble(HomeLoanSettings.maxLoanTerm) - Double.parseDouble(HomeLoanSettings.minLoanTerm))* ((float) progress / (float) seekbar.getMax()));
			} else
				term = Integer.parseInt(HomeLoanSettings.minLoanTerm) + progress;

			// Keeps the fixed or introductory term below the new loan term before the loan term is
			// stored.
			ValidateLoanTerm(term);

			HomeLoan.ContentData.OngoingLoanTerm = String.valueOf(term);
			edit_text = (EditText) getView().findViewById(R.id.text_term);
			edit_text.setText(String.valueOf(term) + " years");
			break;

		case R.id.sbRate:
			// Example: min rate 2, max rate 10 and progress 25 give 2 + 8 × 0.25 = 4.0, shown as
			// 4.0000 %.
			rate = BigDecimal.valueOf(
					Double.parseDouble(HomeLoanSettings.minLoanRate) + 
					(Double.parseDouble(HomeLoanSettings.maxLoanRate) - Double.parseDouble(HomeLoanSettings.minLoanRate))* (progress/100.0f));
			rate = rate.setScale(4, RoundingMode.HALF_UP);
			HomeLoan.ContentData.OngoingRate = rate.toPlainString();
			edit_text = (EditText) getView().findViewById(R.id.text_rate);
			edit_text.setText(rate.toPlainString() + " %");
			break;
			
		case R.id.sb_fixed_term:
			// For a Variable loan neither branch runs, so the term stays 0.
			int fixedTermforCurrentLoan = 0;
			if (HomeLoan.ContentData.LoanType == LoanType.Fixed)
			{
				if (seekbar.getMax() > 100) {
					fixedTermforCurrentLoan = Integer.parseInt(HomeLoanSettings.minFixedTerm)
							+ (int) ((Double.parseDouble(HomeLoanSettings.maxFixedTerm) - Double.parseDouble(HomeLoanSettings.minFixedTerm))
							* ((float) progress / (float) seekbar.getMax()));
				} else
					fixedTermforCurrentLoan = Integer.parseInt(HomeLoanSettings.minFixedTerm) + progress;
			}
			else if (HomeLoan.ContentData.LoanType == LoanType.Introductory) {
				if (seekbar.getMax() > 100) {
					fixedTermforCurrentLoan = Integer.parseInt(HomeLoanSettings.minIntroTerm)
							+ (int) ((Double.parseDouble(HomeLoanSettings.maxIntroTerm) - Double.parseDouble(HomeLoanSettings.minIntroTerm))
							* ((float) progress / (float) seekbar.getMax()));
				} else
					fixedTermforCurrentLoan = Integer.parseInt(HomeLoanSettings.minIntroTerm) + progress;
				
			}
			
			// Raises the loan term above the new fixed or introductory term when needed.
			ValidateOtherTerm(fixedTermforCurrentLoan);
			
			
			HomeLoan.ContentData.OtherLoanTerm = String.valueOf(fixedTermforCurrentLoan);
			edit_text = (EditText) getView().findViewById(R.id.text_other_term);
			edit_text.setText(String.valueOf(fixedTermforCurrentLoan) + " years");
			break;
			
		case R.id.sbOtherRate:
			// The range is chosen by loan type; any other type keeps the zero rate from above.
			BigDecimal fixed_rate = rate;
			if (HomeLoan.ContentData.LoanType == LoanType.Fixed)
			{
				fixed_rate = BigDecimal.valueOf(Double.parseDouble(HomeLoanSettings.minFixedRate)
						+ (Double.parseDouble(HomeLoanSettings.maxFixedRate) - Double.parseDouble(HomeLoanSettings.minFixedRate)) * (progress / 100.0f));
			}
			else if (HomeLoan.ContentData.LoanType == LoanType.Introductory) {
				fixed_rate = BigDecimal.valueOf(Double.parseDouble(HomeLoanSettings.minIntroRate)
						+ (Double.parseDouble(HomeLoanSettings.maxIntroRate) - Double.parseDouble(HomeLoanSettings.minIntroRate)) * (progress / 100.0f));
			}
			// Four decimal places, matching the ongoing rate.
			fixed_rate = fixed_rate.setScale(4, RoundingMode.HALF_UP);	
			
			HomeLoan.ContentData.OtherRate = fixed_rate.toPlainString();
			edit_text = (EditText) getView().findViewById(R.id.text_other_rate);
			edit_text.setText(fixed_rate.toPlainString() + " %");
		}

		return res;
	}

	/**
	 * Keeps the loan term strictly greater than the fixed or introductory term. When other_term
	 * reaches it, the loan term becomes other_term + 1 in ContentData, in the text and on the term
	 * bar. Example: a loan term of 5 with a fixed term set to 5 becomes 6.
	 */
	private void ValidateOtherTerm(int other_term) {
		EditText edit_text;
		// The field text carries a " years" suffix, so it goes through Utility.ClearString before
		// parseInt.
		int loan_term = Integer.parseInt(Utility.ClearString(((EditText) getView().findViewById(R.id.text_term)).getText().toString()));
		if (other_term >= loan_term)
		{
				loan_term = other_term + 1;
				HomeLoan.ContentData.OngoingLoanTerm = String.valueOf(loan_term);
				edit_text = (EditText)getView().findViewById(R.id.text_term);
				edit_text.setText(String.valueOf(loan_term) + " years");
				// The raised loan term is then checked against the term bar's limits, which may
				// clamp it again.
				AdjustProgressBars(R.id.text_term, false);
		}
	}
	
	/**
	 * Rewrites a field in its display format: currency for the amount, " %" for rates and " years"
	 * for terms. Unknown ids change nothing.
	 */
	private void FormatTextValues(int id, String value) {
		EditText edit_text;
		String s;
		s = Utility.ClearString(value);

		switch (id) {
		case R.id.text_amount:
			edit_text = (EditText) getActivity().findViewById(id);
			edit_text.setText(Utility.FormatCurrency(s));
			break;
		case R.id.text_rate:
			edit_text = (EditText) getActivity().findViewById(id);
			edit_text.setText(s + " %");
			break;
		case R.id.text_term:
			edit_text = (EditText) getActivity().findViewById(id);
			edit_text.setText(s + " years");
			break;
		case R.id.text_other_term:
			edit_text = (EditText) getActivity().findViewById(id);
			edit_text.setText(s + " years");
			break;
		case R.id.text_other_rate:
			edit_text = (EditText) getActivity().findViewById(id);
			edit_text.setText(s + " %");
			break;
		}
	};
	

	/**
	 * Mirrors ValidateOtherTerm. When the loan term is at or below the other term, the other term
	 * becomes term − 1, or 0 if the term is not positive. Example: a term of 3 with a fixed term
	 * of 5 makes the fixed term 2.
	 */
	private void ValidateLoanTerm(int term) {
		EditText edit_text;
		int other_term = Integer.parseInt(Utility.ClearString(((EditText) getView().findViewById(R.id.text_other_term)).getText().toString()));
		if (term <= other_term)
		{
			
				if (term > 0) 
					other_term = term - 1;
				else
					other_term = 0;
					
				HomeLoan.ContentData.OtherLoanTerm = String.valueOf(other_term);
				edit_text = (EditText)getView().findViewById(R.id.text_other_term);
				edit_text.setText(String.valueOf(other_term)+ " years");
				
				// The other-term bar is re-synced to the lowered value.
				AdjustProgressBars(R.id.text_other_term, false);
		}
	}
	

	/**
	 * With all set, it syncs every bar from its text field and clears
	 * HomeLoanSettings.ValuesChanged; the second term and rate bars are synced only for Fixed or
	 * Introductory. Otherwise it syncs only the bar paired with the given text id, choosing fixed
	 * or introductory limits by loan type.
	 */
	private void AdjustProgressBars(int id, boolean all) {
		if (all == true) {
			HomeLoanSettings.ValuesChanged = false;
			SetProgressBar(R.id.sbAmount, R.id.text_amount,
					((TextView) getView().findViewById(R.id.text_amount)).getText().toString(),
					HomeLoanSettings.maxLoanAmount, HomeLoanSettings.minLoanAmount);
			SetProgressBar(R.id.sbTerm, R.id.text_term,
					((TextView) getView().findViewById(R.id.text_term)).getText().toString(),
					HomeLoanSettings.maxLoanTerm, HomeLoanSettings.minLoanTerm);
			SetProgressBar(R.id.sbRate, R.id.text_rate,
					((TextView) getView().findViewById(R.id.text_rate)).getText().toString(),
					HomeLoanSettings.maxLoanRate, HomeLoanSettings.minLoanRate);
			
			
			// A Variable loan has no second term or rate, so those bars are left alone.
			if (HomeLoan.ContentData.LoanType == LoanType.Fixed)
			{
				SetProgressBar(R.id.sbOtherRate, R.id.text_other_rate,
						((TextView) getView().findViewById(R.id.text_other_rate)).getText().toString(),
						HomeLoanSettings.maxFixedRate, HomeLoanSettings.minFixedRate);
				SetProgressBar(R.id.sb_fixed_term, R.id.text_other_term,
						((TextView) getView().findViewById(R.id.text_other_term)).getText().toString(),
						HomeLoanSettings.maxFixedTerm, HomeLoanSettings.minFixedTerm);
			}
			else if (HomeLoan.ContentData.LoanType == LoanType.Introductory){
				
				SetProgressBar(R.id.sbOtherRate, R.id.text_other_rate,
						((TextView) getView().findViewById(R.id.text_other_rate)).getText().toString(),
						HomeLoanSettings.maxIntroRate, HomeLoanSettings.minIntroRate);
				SetProgressBar(R.id.sb_fixed_term, R.id.text_other_term,
						((TextView) getView().findViewById(R.id.text_other_term)).getText().toString(),
						HomeLoanSettings.maxIntroTerm, HomeLoanSettings.minIntroTerm);
			}
			
		} else {
			switch (id) {
			case R.id.text_rate:
				SetProgressBar(R.id.sbRate, R.id.text_rate,
						((TextView) getView().findViewById(R.id.text_rate)).getText().toString(),
						HomeLoanSettings.maxLoanRate, HomeLoanSettings.minLoanRate);
				break;

			case R.id.text_term:
				SetProgressBar(R.id.sbTerm, R.id.text_term,
						((TextView) getView().findViewById(R.id.text_term)).getText().toString(),
						HomeLoanSettings.maxLoanTerm, HomeLoanSettings.minLoanTerm);
				break;

			case R.id.text_amount:
				SetProgressBar(R.id.sbAmount, R.id.text_amount,
						((TextView) getView().findViewById(R.id.text_amount)).getText().toString(),
						HomeLoanSettings.maxLoanAmount, HomeLoanSettings.minLoanAmount);
				break;

			case R.id.text_other_term:
				
				if (HomeLoan.ContentData.LoanType == LoanType.Fixed)
				{
					SetProgressBar(R.id.sb_fixed_term, R.id.text_other_term,
							((TextView) getView().findViewById(R.id.text_other_term)).getText().toString(),
							HomeLoanSettings.maxFixedTerm, HomeLoanSettings.minFixedTerm);
				}
				else if (HomeLoan.ContentData.LoanType == LoanType.Introductory){
					
					SetProgressBar(R.id.sb_fixed_term, R.id.text_other_term,
							((TextView) getView().findViewById(R.id.text_other_term)).getText().toString(),
							HomeLoanSettings.maxIntroTerm, HomeLoanSettings.minIntroTerm);
				}
				
				break;
				
			case R.id.text_other_rate:
				if (HomeLoan.ContentData.LoanType == LoanType.Fixed)
				{
					SetProgressBar(R.id.sbOtherRate, R.id.text_other_rate,
							((TextView) getView().findViewById(R.id.text_other_rate)).getText().toString(),
							HomeLoanSettings.maxFixedRate, HomeLoanSettings.minFixedRate);
				}
				else if (HomeLoan.ContentData.LoanType == LoanType.Introductory){
					
					SetProgressBar(R.id.sbOtherRate, R.id.text_other_rate,
							((TextView) getView().findViewById(R.id.text_other_rate)).getText().toString(),
							HomeLoanSettings.maxIntroRate, HomeLoanSettings.minIntroRate);
				}
				
				break;
			}
		}

	}

	/**
	 * Checks the field's value against the min and max. Outside that range it shows a toast and
	 * rewrites the text to the bound that was crossed, then positions the bar.
	 */
	private void SetProgressBar(int seekId, int textId, String value,
			String MaxValue, String MinValue) {
		SeekBar seekbar = (SeekBar) getActivity().findViewById(seekId);
		double max = Double.parseDouble(MaxValue);
		double min = Double.parseDouble(MinValue);
		double val = Double.parseDouble(Utility.ClearString(value));

		// validate for boundaries check
		if (val > max) {
			Utility.ShowToastMessage(getActivity(), "Value exceed maximum limit of "
					+ max + ". Please go to Settings and update values accordingly.", 1);
			// Term fields get the bound written as a whole number of years; other fields go
			// through FormatTextValues with the double bound.
			if (textId == R.id.text_other_term || textId == R.id.text_term) {
				EditText edit_text;
				edit_text = (EditText)getActivity().findViewById(textId);
				edit_text.setText(String.valueOf((int)max)+ " years");
			}
			else {
				FormatTextValues(textId, String.valueOf(max));
			}
		} else if (val < min) {
			Utility.ShowToastMessage(getActivity(), "Value is less than minimum value of "
					+ min + ". Please go to Settings and update values accordingly.", 1);
			if (textId == R.id.text_other_term || textId == R.id.text_term) {
				EditText edit_text;
				edit_text = (EditText)getActivity().findViewById(textId);
				edit_text.setText(String.valueOf((int)min)+ " years");
			}
			else {
				FormatTextValues(textId, String.valueOf(min));
			}
		}

		// Bars with a max of 100 or more map the value proportionally; smaller ones hold one step
		// per unit above min. Example: an amount of 505000 with min 10000, max 1000000 and bar max
		// 100 gives (495000 × 100) / 990000 = 50; a term of 25 with min 1 on a per-year bar gives
		// 24.
		if (seekbar.getMax() >= 100)
			seekbar.setProgress( (int)(((val - min) * seekbar.getMax()) / (max - min)));
		else
			seekbar.setProgress( (int)(val - min));
	}

	/**
	 * Only makes the second term and rate rows visible, for Fixed and Introductory loans; it does
	 * not hide them.
	 */
	private void SetPrevState() {
		
		if (HomeLoan.ContentData.LoanType != LoanType.Variable) {
			getActivity().findViewById(R.id.rowOtherRate1).setVisibility(
					View.VISIBLE);
			getActivity().findViewById(R.id.rowOtherRate2).setVisibility(
					View.VISIBLE);
			getActivity().findViewById(R.id.rowOtherTerm1).setVisibility(
					View.VISIBLE);
			getActivity().findViewById(R.id.rowOtherTerm2).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Runs the calculation from ContentData. Result rows 0 to 3 become the year, principle, owing
	 * and ciInterest arrays of HomeLoan.GraphData, and the host activity is cast to HomeLoan and
	 * told to refresh.
	 */
	private void Calculate() {
		try {
			Calculator calculate = new Calculator();
			ArrayList<ArrayList<String>> graphData = calculate.Calculate();

			HomeLoan.GraphData.year = GetStringArray(graphData.get(0));
			HomeLoan.GraphData.principle = GetStringArray(graphData.get(1));
			HomeLoan.GraphData.owing = GetStringArray(graphData.get(2));
			HomeLoan.GraphData.ciInterest = GetStringArray(graphData.get(3));
			HomeLoan homeLoan =  (HomeLoan)getActivity();
			homeLoan.UpdateData();

		} catch (Exception ex) {
			// Any exception, including a failed cast or a result with fewer than four rows, is
			// caught here and reported only as a short toast.
			Toast.makeText(getActivity(), "Sorry, Something went wrong",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts the HomeLoan activity with a new intent from this fragment.
	 */
	void ShowMainActivity() {
		Intent intent = new Intent(getActivity(), HomeLoan.class);
		startActivity(intent);
	}

	/**
	 * Copies the list into an array of the same size, keeping order.
	 */
	private String[] GetStringArray(ArrayList<String> res) {
		String[] data = new String[res.size()];

		for (int ix = 0; ix < res.size(); ix++) {
			data[ix] = res.get(ix);
		}
		return data;
	}

	/**
	 * Attaches the radio, help and seek bar listeners and labels the second term and rate for the
	 * current loan type. It gives the term bars one step per year when the configured maximum is
	 * under 100, then attaches the focus listener to all five text fields.
	 */
	private void SetEvents() {

		SeekBar sbAmount = (SeekBar) getActivity().findViewById(R.id.sbAmount);
		SeekBar sbTerm = (SeekBar) getActivity().findViewById(R.id.sbTerm);
		SeekBar sbFixedTerm = (SeekBar) getActivity().findViewById(R.id.sb_fixed_term);
		SeekBar sbRate = (SeekBar) getActivity().findViewById(R.id.sbRate);
		SeekBar sbOtherRate = (SeekBar) getActivity().findViewById(R.id.sbOtherRate);


		getActivity().findViewById(R.id.rbVariable).setOnClickListener(onClick_RadioButton);
		getActivity().findViewById(R.id.rbFixed).setOnClickListener(onClick_RadioButton);
		getActivity().findViewById(R.id.rbIntroductory).setOnClickListener(onClick_RadioButton);
		getActivity().findViewById(R.id.rbMonthly).setOnClickListener(onClick_RadioButton);
		getActivity().findViewById(R.id.rbFortnightly).setOnClickListener(onClick_RadioButton);
		getActivity().findViewById(R.id.rbWeekly).setOnClickListener(onClick_RadioButton);
		getActivity().findViewById(R.id.rbInterest).setOnClickListener(onClick_RadioButton);
		getActivity().findViewById(R.id.rbPI).setOnClickListener(onClick_RadioButton);

		getActivity().findViewById(R.id.home_help_amount).setOnClickListener(this);
		getActivity().findViewById(R.id.home_help_other_rate).setOnClickListener(this);
		getActivity().findViewById(R.id.home_help_rate).setOnClickListener(this);
		getActivity().findViewById(R.id.home_help_rep).setOnClickListener(this);
		getActivity().findViewById(R.id.home_help_rep_type).setOnClickListener(this);
		getActivity().findViewById(R.id.home_help_term).setOnClickListener(this);
		getActivity().findViewById(R.id.home_help_type).setOnClickListener(this);
		getActivity().findViewById(R.id.home_help_other_term).setOnClickListener(this);
		

		sbAmount.setOnSeekBarChangeListener(seekListener);
		sbTerm.setOnSeekBarChangeListener(seekListener);
		sbFixedTerm.setOnSeekBarChangeListener(seekListener);
		sbRate.setOnSeekBarChangeListener(seekListener);
		sbOtherRate.setOnSeekBarChangeListener(seekListener);
		

		// Example: min 1 and max 30 years give a bar max of 29, one step per year.
		if (Integer.parseInt(HomeLoanSettings.maxLoanTerm) < 100)
			sbTerm.setMax(Integer.parseInt(HomeLoanSettings.maxLoanTerm) - Integer.parseInt(HomeLoanSettings.minLoanTerm));
		
		// Any type other than Fixed gets the introductory labels, but only Introductory also
		// resizes the bar.
		if (HomeLoan.ContentData.LoanType == LoanType.Fixed) {
			((TextView)getActivity().findViewById(R.id.view_other_term)).setText("Fixed Term");
			((TextView)getActivity().findViewById(R.id.view_other_rate)).setText("Fixed Rate");
			if (Integer.parseInt(HomeLoanSettings.maxFixedTerm) < 100)
				sbFixedTerm.setMax(Integer.parseInt(HomeLoanSettings.maxFixedTerm) - Integer.parseInt(HomeLoanSettings.minFixedTerm));
		}
		else {
			((TextView)getActivity().findViewById(R.id.view_other_term)).setText("Introductory Term");
			((TextView)getActivity().findViewById(R.id.view_other_rate)).setText("Introductory Rate");
			if (HomeLoan.ContentData.LoanType == LoanType.Introductory)
				if (Integer.parseInt(HomeLoanSettings.maxIntroTerm) < 100)
					sbFixedTerm.setMax(Integer.parseInt(HomeLoanSettings.maxIntroTerm) - Integer.parseInt(HomeLoanSettings.minIntroTerm));
		}
		((EditText)getActivity().findViewById(R.id.text_amount)).setOnFocusChangeListener(onFocusChange);
		((EditText)getActivity().findViewById(R.id.text_other_rate)).setOnFocusChangeListener(onFocusChange);
		((EditText)getActivity().findViewById(R.id.text_other_term)).setOnFocusChangeListener(onFocusChange);
		((EditText)getActivity().findViewById(R.id.text_rate)).setOnFocusChangeListener(onFocusChange);
		((EditText)getActivity().findViewById(R.id.text_term)).setOnFocusChangeListener(onFocusChange);
		
	}

	/**
	 * Writes all inputs under the same keys LoadActivityData reads; enums are stored as
	 * String.valueOf text so the Get helpers can map them back. commit writes synchronously before
	 * returning.
	 */
	private void SaveActivityData() {
		SharedPreferences pref = getActivity().getSharedPreferences(
				"HOMELOAN_DATA", 0);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("LoanAmount", String.valueOf(HomeLoan.ContentData.LoanAmount));
		editor.putString("OngoingLaonTerm", String.valueOf(HomeLoan.ContentData.OngoingLoanTerm));
		editor.putString("OtherLoanTerm", String.valueOf(HomeLoan.ContentData.OtherLoanTerm));
		editor.putString("OngoingRate", String.valueOf(HomeLoan.ContentData.OngoingRate));
		editor.putString("OtherRate", String.valueOf(HomeLoan.ContentData.OtherRate));
		editor.putString("LoanType", String.valueOf(HomeLoan.ContentData.LoanType));
		editor.putString("RepaymentType", String.valueOf(HomeLoan.ContentData.RepaymentType));
		editor.putString("RepaymentFrequency", String.valueOf(HomeLoan.ContentData.RepaymentFrequency));
		editor.commit();
	}
	
	/**
	 * Only blank or whitespace text is replaced; other non-numeric text is left for the later
	 * parsing.
	 */
	private void ValidateEmptyField(EditText editText) {

		String s = editText.getText().toString();
		if (s.trim().length() == 0) {
			editText.setText("0");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause keeps the stored inputs current whenever the screen leaves the
		// foreground.
		SaveActivityData();
	}

	/**
	 * Picks a title and message by help button id; an unknown id leaves the title empty, so no
	 * dialog is shown.
	 */
	private void showHelpMessage(int id) {
        String title = "";
        String message = "";

        switch (id) {

        	case R.id.home_help_type:
        		title = "Has the loan an introductory or fixed period?";
                message = "Is there an introductory rate or fixed rate available on this loan?";
                break;

            case R.id.home_help_amount:
                title = "Loan amount";
                message = "How much is the loan for?";
                break;

            case R.id.home_help_term:
                title = "Loan length";
                message = "What is the loan repayment duration?";
                break;

            case R.id.home_help_rate:
                title = "Interest rate";
                message = "The interest rate of a loan used to calculate your repayments";
                break;

            case R.id.home_help_other_term:
            	// Any type other than Introductory gets the fixed-period text.
            	if (HomeLoan.ContentData.LoanType == LoanType.Introductory)
            	{
            		title = "Introductory rate period";
                    message = "What is the duration of the introductory period?";
            	}
            	else
            	{
            		title = "Fixed rate period";
                    message = "What is the duration of the fixed period?";
            	}
                break;

            case R.id.home_help_other_rate:
            	if (HomeLoan.ContentData.LoanType == LoanType.Introductory)
            	{
            		title = "Introductory rate";
                    message = "What is the applicable rate during the introductory period?";	
            	}
            	else
            	{
            		title = "Fixed rate?";
                    message = "What is the applicable rate during the fixed period?";
            	}
                break;

            case R.id.home_help_rep:
                title = "Repayment frequency";
                message = "Frequency of repayments";
                break;

            case R.id.home_help_rep_type:
                title = "Repayment type";
                message = "Is the loan structured to pay off the interest incurred as well as part of the principal amount borrowed, or just the interest incurred?";
                break;
        }

        if (title.length() > 0) {
        	ShowMessage(title, message);
        }
    }
	
	 /**
	  * Shows a cancelable dialog whose single OK button has no listener, so pressing it only
	  * closes the dialog.
	  */
	 private void ShowMessage(String title, String message) 
	 {
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		 alertDialogBuilder.setTitle(title);
		 alertDialogBuilder.setMessage(message).setCancelable(true).setNegativeButton("OK", null);
		 AlertDialog alertDialog = alertDialogBuilder.create();
		 alertDialog.show();
	 }
	
	/**
	 * Only the eight help buttons are handled; clicks from any other view are ignored.
	 */
	public void onClick(View v) {
        if (v.getId() == R.id.home_help_amount || v.getId() == R.id.home_help_other_rate || v.getId() == R.id.home_help_other_term ||
        		v.getId() == R.id.home_help_rate || 
                v.getId() == R.id.home_help_rep || 
                v.getId() == R.id.home_help_rep_type || v.getId() == R.id.home_help_term || 
                v.getId() == R.id.home_help_type) {

            showHelpMessage(v.getId());
        }
    }

}
