/*
 * Drives the input form of a borrowing calculator: three panels (loan, income, expenses) of text
 * fields, seek bars, frequency spinners and step buttons, all editing the shared
 * BorrowCalculator.ContentData. onCreate loads saved values from SharedPreferences into
 * ContentData. onActivityCreated copies them into the views once. onStart positions the bars,
 * attaches the listeners, restores the panel and calculates, and onPause saves ContentData back.
 * Each user change is written to ContentData and then passed to Calculate, which fills
 * BorrowCalculator.GraphData, the annual totals and the result fragment. BorrowLoanSettings min
 * and max strings bound every field and set how a bar position maps to a value.
 */
package com.talterel.borrowloancalculator;

import static com.talterel.borrowloancalculator.BorrowCalculator.ContentData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.borrowloancalculator.Constants.TimeFrequency;
import com.garlavik.homeloancalculator.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * One instance is the listener for every button, radio button, seek bar, spinner and text field it
 * wires up in SetEvents, so each callback branches on the view id.
 */
public class BorrowContentFragment extends Fragment  implements  View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Set by InitializeValues so that onActivityCreated copies ContentData into the views only
	 * once for this fragment instance.
	 */
	boolean activityInitialised = false;
	
	boolean startedLongClick = false;
	/**
	 * Index of the visible panel (0 loan, 1 income, 2 expenses), kept by showScreen so that
	 * onStart can show the same panel again.
	 */
	int currentScreen = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before any view exists, so ContentData already holds the saved values when
		// InitializeValues later formats them into the fields.
		LoadActivityData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v =  inflater.inflate(R.layout.borrow_content, container, false);
		
		// The four frequency spinners share one adapter built from R.array.time_period, so their
		// item positions are the same ones that SetTimeFrequency selects by index.
		Spinner spLoanRep = (Spinner)v.findViewById(R.id.spinner_time_loan_repayments);
		Spinner spMySal = (Spinner)v.findViewById(R.id.spinner_time_my_salary);
		Spinner spOtherIncome = (Spinner)v.findViewById(R.id.spinner_time_other_income);
		Spinner spPartnerSal = (Spinner)v.findViewById(R.id.spinner_time_partner_salary);

		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.time_period, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spLoanRep.setAdapter(adapter);
		spMySal.setAdapter(adapter);
		spOtherIncome.setAdapter(adapter);
		spPartnerSal.setAdapter(adapter);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Guarded so that returning to this fragment instance does not overwrite the fields with
		// ContentData a second time.
		if(activityInitialised == false)
			InitializeValues();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		// Reads the seven amount fields that InitializeValues filled, moves their bars and clamps
		// any value outside the settings limits. These programmatic progress changes arrive with
		// fromUser false, so onProgressChanged leaves the text alone.
		AdjustProgressBars(0, true);
		// Listeners and bar maxima are set here rather than in onCreateView because every lookup
		// goes through getActivity().findViewById, which needs the fragment view to be attached.
		SetEvents();
		showScreen(currentScreen);
		// Shows the totals left in BorrowCalculator.ResultData before the fresh calculation below
		// replaces them.
		setIncomeExpense();
		Calculate();
	}
	
	/**
	 * Pushes the latest borrow limit and monthly repayment into the fragment tagged
	 * "resultFragment". Any exception, including a failed cast or a missing activity, is
	 * swallowed, so a missing result panel never interrupts input handling.
	 */
	private void refreshResult() {
		try {
			ResultsFragment fragment = (ResultsFragment) getActivity()
					.getSupportFragmentManager().findFragmentByTag(
							"resultFragment");
			if (fragment != null)// If fragment is active then update
			{
				// The two captions are fixed, and the values come from ResultData formatted as
				// currency.
				fragment.setData("Borrow Limit",
						"Monthly Repayment",
						Utility.FormatCurrency(BorrowCalculator.ResultData.BorrowAmount),
						Utility.FormatCurrency(BorrowCalculator.ResultData.MonthlyPayments));
				fragment.Refresh();
			}
		} catch (Exception ex) {

		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
		//Save values to preferences
		SaveActivityData();
	}
	
	private void SaveActivityData()
	{
		// Every field is written as a string under a key equal to its ContentData field name,
		// which are the same keys LoadActivityData reads.
		SharedPreferences tmData = getActivity().getSharedPreferences(Constants.SHARED_BORROW_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor tmpEditor = tmData.edit();
		tmpEditor.putString("InterestRate", String.valueOf(ContentData.InterestRate));
		tmpEditor.putString("LoanTerm", String.valueOf(ContentData.LoanTerm));
		tmpEditor.putBoolean("IsJoint", ContentData.IsJoint);
		tmpEditor.putString("NumberOfDependents", String.valueOf(ContentData.NumberOfDependents));
		tmpEditor.putString("LoanRepayments",String.valueOf(ContentData.LoanRepayments));
		tmpEditor.putString("LoanRepaymentFrequency",String.valueOf(ContentData.LoanRepaymentFrequency));
		tmpEditor.putString("MySalary",String.valueOf(ContentData.MySalary));
		tmpEditor.putString("PartnerSalary",String.valueOf(ContentData.PartnerSalary));
		tmpEditor.putString("OtherIncome",String.valueOf(ContentData.OtherIncome));
		tmpEditor.putString("PersonalExpenses",String.valueOf(ContentData.PersonalExpenses));
		tmpEditor.putString("CreditLimit",String.valueOf(ContentData.CreditLimit));
		tmpEditor.putString("OtherExpenses",String.valueOf(ContentData.OtherExpenses));
		// Frequencies are stored as enum constant names through String.valueOf, and GetFrequency
		// turns those names back into the enum when loading.
		tmpEditor.putString("MySalaryFrequency",String.valueOf(ContentData.MySalaryFrequency));
		tmpEditor.putString("PartnerSalaryFrequency",String.valueOf(ContentData.PartnerSalaryFrequency));
		tmpEditor.putString("OtherIncomeFrequency",String.valueOf(ContentData.OtherIncomeFrequency));
		// commit writes synchronously before onPause returns, so the values are on disk even if
		// the process is killed right after.
		tmpEditor.commit(); 
	}

	private void InitializeValues()
	{
		// Set first so that a later onActivityCreated on this instance skips the whole copy.
		activityInitialised = true;
		//First fill values with content data from application
		SetFormattedTextValues(R.id.text_rate, String.valueOf(ContentData.InterestRate));
		SetFormattedTextValues(R.id.text_term, String.valueOf(ContentData.LoanTerm));
		SetFormattedTextValues(R.id.text_credit_card, String.valueOf(ContentData.CreditLimit));
		SetFormattedTextValues(R.id.text_dependents, String.valueOf(ContentData.NumberOfDependents));
		SetFormattedTextValues(R.id.text_loan_repayments, String.valueOf(ContentData.LoanRepayments));
		SetFormattedTextValues(R.id.text_my_salary, String.valueOf(ContentData.MySalary));
		SetFormattedTextValues(R.id.text_other_income, String.valueOf(ContentData.OtherIncome));
		SetFormattedTextValues(R.id.text_partner_salary, String.valueOf(ContentData.PartnerSalary));
		SetFormattedTextValues(R.id.text_personal_expenses, String.valueOf(ContentData.PersonalExpenses));
		SetFormattedTextValues(R.id.text_other_expenses, String.valueOf(ContentData.OtherExpenses));

		// Spinner positions are chosen from the enum, so the frequency shown matches ContentData
		// before any onItemSelected callback reports it back.
		SetTimeFrequency(ContentData.MySalaryFrequency, R.id.spinner_time_my_salary);
		SetTimeFrequency(ContentData.PartnerSalaryFrequency, R.id.spinner_time_partner_salary);
		SetTimeFrequency(ContentData.OtherIncomeFrequency, R.id.spinner_time_other_income);
		SetTimeFrequency(ContentData.LoanRepaymentFrequency, R.id.spinner_time_loan_repayments);

		// Sets both radio buttons and the partner row together, so the screen matches IsJoint
		// without relying on a click.
		SetApplicationType(ContentData.IsJoint);		
		
	}
	
	/**
	 * Checks exactly one of the two radio buttons and shows the partner salary row only for joint
	 * applications. The same visibility rule is repeated in onClick.
	 */
	private void SetApplicationType(boolean isJoint) {
		((RadioButton)getActivity().findViewById(R.id.rbJointYes)).setChecked(isJoint);
		((RadioButton)getActivity().findViewById(R.id.rbJointNo)).setChecked(!isJoint);
		if(isJoint)
			getActivity().findViewById(R.id.borrow_row_partner).setVisibility(View.VISIBLE);
		else 
			getActivity().findViewById(R.id.borrow_row_partner).setVisibility(View.GONE);
		
	}

	/**
	 * Ties each enum constant to a spinner position: 0 annual, 1 monthly, 2 fortnightly, 3 weekly.
	 * These positions must keep matching the order of the time_period string array. Any other
	 * constant selects position 0.
	 */
	private void SetTimeFrequency(TimeFrequency type, int id) {
		switch (type) 
		{
			case Annualy:
				((Spinner)getActivity().findViewById(id)).setSelection(0);
				break;
			case Fortnightly:
				((Spinner)getActivity().findViewById(id)).setSelection(2);
				break;
			case Monthly:
				((Spinner)getActivity().findViewById(id)).setSelection(1);
				break;
			case Weekly:
				((Spinner)getActivity().findViewById(id)).setSelection(3);
				break;
			default:
				((Spinner)getActivity().findViewById(id)).setSelection(0);
				break;
		}				
	}

	/**
	 * Each getString or getBoolean default is the current ContentData value, so a key never saved
	 * leaves that field unchanged rather than clearing it.
	 */
	private void LoadActivityData()
    {
		//Load values from Shared Preferences and assign those values to appropriate values
		SharedPreferences tmpData = getActivity().getSharedPreferences(Constants.SHARED_BORROW_DATA, Context.MODE_PRIVATE);
		ContentData.InterestRate = tmpData.getString("InterestRate", ContentData.InterestRate);
		ContentData.LoanTerm = tmpData.getString("LoanTerm", ContentData.LoanTerm );
		ContentData.IsJoint = tmpData.getBoolean("IsJoint", ContentData.IsJoint);
		ContentData.NumberOfDependents = tmpData.getString("NumberOfDependents", ContentData.NumberOfDependents);
		ContentData.LoanRepayments = tmpData.getString("LoanRepayments",ContentData.LoanRepayments);
		
		// The stored name is read back through GetFrequency. If nothing was saved, the default is
		// the current value's own name, which gives the same constant back.
		ContentData.LoanRepaymentFrequency = GetFrequency(tmpData.getString("LoanRepaymentFrequency",String.valueOf(ContentData.LoanRepaymentFrequency)));
		ContentData.MySalary = tmpData.getString("MySalary",ContentData.MySalary);
		ContentData.PartnerSalary = tmpData.getString("PartnerSalary", ContentData.PartnerSalary);
		ContentData.OtherIncome = tmpData.getString("OtherIncome",ContentData.OtherIncome);
		ContentData.PersonalExpenses = tmpData.getString("PersonalExpenses", ContentData.PersonalExpenses);
		
		ContentData.CreditLimit = tmpData.getString("CreditLimit",ContentData.CreditLimit);
		ContentData.OtherExpenses = tmpData.getString("OtherExpenses",ContentData.OtherExpenses);
		ContentData.MySalaryFrequency = GetFrequency(tmpData.getString("MySalaryFrequency",String.valueOf(ContentData.MySalaryFrequency)));
		ContentData.PartnerSalaryFrequency = GetFrequency(tmpData.getString("PartnerSalaryFrequency",String.valueOf(ContentData.PartnerSalaryFrequency)));
		ContentData.OtherIncomeFrequency = GetFrequency(tmpData.getString("OtherIncomeFrequency",String.valueOf(ContentData.OtherIncomeFrequency)));
    }
	
	/**
	 * Matches the exact, case-sensitive enum names written by SaveActivityData. Null and any
	 * unknown text give Annualy, because the literal is on the left of each equals.
	 */
	private TimeFrequency GetFrequency(String type)
	{
		// Annualy is the fallback for anything that matches no branch below.
		TimeFrequency freq = TimeFrequency.Annualy;
		if("Annualy".equals(type))
			freq = TimeFrequency.Annualy;
		else if("Fortnightly".equals(type))
			freq = TimeFrequency.Fortnightly;
		else if("Monthly".equals(type))
			freq = TimeFrequency.Monthly;
		else if("Weekly".equals(type))
			freq =TimeFrequency.Weekly;

		return freq;
	}
	
	/**
	 * Wires this fragment to every control on all three panels and sets the bar ranges. onStart
	 * calls it each time the fragment starts, so the listeners and maxima are set again on every
	 * start.
	 */
	private void SetEvents()
	{
		SeekBar sbCredit = (SeekBar)getActivity().findViewById(R.id.sb_credit_card);
		SeekBar sbMySalary = (SeekBar)getActivity().findViewById(R.id.sb_my_salary);
		SeekBar sbOtherIncome = (SeekBar)getActivity().findViewById(R.id.sb_other_income);
		SeekBar sbPartnerSalary = (SeekBar)getActivity().findViewById(R.id.sb_partner_salary);
		SeekBar sbDependents = (SeekBar)getActivity().findViewById(R.id.sbDependents);
		SeekBar sbRate = (SeekBar)getActivity().findViewById(R.id.sbRate);
		SeekBar sbTerm = (SeekBar)getActivity().findViewById(R.id.sbTerm);
		SeekBar sbLoanRepayment = (SeekBar)getActivity().findViewById(R.id.sb_loan_repayment);
		SeekBar sbPersonalExpenses = (SeekBar)getActivity().findViewById(R.id.sb_personal_expenses);
		SeekBar sbOtherExpenses = (SeekBar)getActivity().findViewById(R.id.sb_other_expenses);
		
		
		Spinner spLoanRep = (Spinner)getActivity().findViewById(R.id.spinner_time_loan_repayments);
		Spinner spMySal = (Spinner)getActivity().findViewById(R.id.spinner_time_my_salary);
		Spinner spOtherIncome = (Spinner)getActivity().findViewById(R.id.spinner_time_other_income);		
		Spinner spPartnerSal = (Spinner)getActivity().findViewById(R.id.spinner_time_partner_salary);		
		
		
		//Toggle screens
		getActivity().findViewById(R.id.btn_loan).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_income).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_expenses).setOnClickListener(this);
		//Increment and decrement fields
		getActivity().findViewById(R.id.rate_dec).setOnClickListener(this);
		
		getActivity().findViewById(R.id.rate_inc).setOnClickListener(this);
		
		getActivity().findViewById(R.id.dependents_dec).setOnClickListener(this);
		getActivity().findViewById(R.id.dependents_inc).setOnClickListener(this);
		
		getActivity().findViewById(R.id.term_dec).setOnClickListener(this);
		getActivity().findViewById(R.id.term_inc).setOnClickListener(this);
		//calculate personal expenses for user
		getActivity().findViewById(R.id.chb_calculate_personal).setOnClickListener(this);
		
		//Help buttons
		getActivity().findViewById(R.id.borr_help_cred_rep).setOnClickListener(this);
		getActivity().findViewById(R.id.borr_help_dep).setOnClickListener(this);
		getActivity().findViewById(R.id.borr_help_other_exp).setOnClickListener(this);
		getActivity().findViewById(R.id.borr_help_pers_exp).setOnClickListener(this);
		getActivity().findViewById(R.id.borr_help_rate).setOnClickListener(this);
		getActivity().findViewById(R.id.borr_help_term).setOnClickListener(this);
		getActivity().findViewById(R.id.borr_help_type).setOnClickListener(this);
		getActivity().findViewById(R.id.borr_help_calc_pers).setOnClickListener(this);
		
		//For spinner
		spLoanRep.setOnItemSelectedListener(this);
		spMySal.setOnItemSelectedListener(this);
		spOtherIncome.setOnItemSelectedListener(this);
		spPartnerSal.setOnItemSelectedListener(this);
		
		//Seekbar events
		sbCredit.setOnSeekBarChangeListener(this);
		sbMySalary.setOnSeekBarChangeListener(this);
		sbOtherIncome.setOnSeekBarChangeListener(this);
		sbPartnerSalary.setOnSeekBarChangeListener(this);
		sbDependents.setOnSeekBarChangeListener(this);
		sbRate.setOnSeekBarChangeListener(this);
		sbTerm.setOnSeekBarChangeListener(this);
		sbLoanRepayment.setOnSeekBarChangeListener(this);
		sbPersonalExpenses.setOnSeekBarChangeListener(this);
		sbOtherExpenses.setOnSeekBarChangeListener(this);
		
		// The radio buttons use click listeners, so a change of application type is handled in
		// onClick, which toggles the partner row and writes IsJoint.
		getActivity().findViewById(R.id.rbJointNo).setOnClickListener(this);
		getActivity().findViewById(R.id.rbJointYes).setOnClickListener(this);
				
		
		//Adjust seekbar
		if(Integer.parseInt(BorrowLoanSettings.maxCredit) < 100)
			sbCredit.setMax(Integer.parseInt(BorrowLoanSettings.maxCredit));
		// When a setting maximum is below 100, the bar's max is set to that maximum, so each step
		// is one unit. For example, maxNoOfDependents 10 gives positions 0 to 10. At 100 or more
		// the bar keeps the max from the layout, and progress is scaled between min and max
		// instead.
		if(Integer.parseInt(BorrowLoanSettings.maxMySalary) < 100)
			sbMySalary.setMax(Integer.parseInt(BorrowLoanSettings.maxMySalary));
		if(Integer.parseInt(BorrowLoanSettings.maxOtherIncome) < 100)
			sbOtherIncome.setMax(Integer.parseInt(BorrowLoanSettings.maxOtherIncome));
		if(Integer.parseInt(BorrowLoanSettings.maxPartnerSalary) < 100)
			sbPartnerSalary.setMax(Integer.parseInt(BorrowLoanSettings.maxPartnerSalary));
		if(Integer.parseInt(BorrowLoanSettings.maxNoOfDependents) < 100)
			sbDependents.setMax(Integer.parseInt(BorrowLoanSettings.maxNoOfDependents));
		if(Integer.parseInt(BorrowLoanSettings.maxInterestRate) < 100)
			sbRate.setMax(Integer.parseInt(BorrowLoanSettings.maxInterestRate));
		if(Integer.parseInt(BorrowLoanSettings.maxLoanRepayments) < 100)
			sbLoanRepayment.setMax(Integer.parseInt(BorrowLoanSettings.maxLoanRepayments));
		// The term bar spans max minus min, because AdjustTextValuesForProgress adds minLoanTerm
		// back. For example, min 1 and max 30 give a max of 29, and progress 24 means 25 years.
		if(Integer.parseInt(BorrowLoanSettings.maxLoanTerm) < 100)
			sbTerm.setMax(Integer.parseInt(BorrowLoanSettings.maxLoanTerm) - Integer.parseInt(BorrowLoanSettings.minLoanTerm));
		if(Integer.parseInt(BorrowLoanSettings.maxPersonalExpenses) < 100)
			sbPersonalExpenses.setMax(Integer.parseInt(BorrowLoanSettings.maxPersonalExpenses));
		if(Integer.parseInt(BorrowLoanSettings.maxOtherExpenses) < 100)
			sbOtherExpenses.setMax(Integer.parseInt(BorrowLoanSettings.maxOtherExpenses));
		
		//Set focus change events
		((EditText)getActivity().findViewById(R.id.text_credit_card)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_dependents)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_loan_repayments)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_my_salary)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_other_income)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_partner_salary)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_rate)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_term)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_personal_expenses)).setOnFocusChangeListener(this);
		((EditText)getActivity().findViewById(R.id.text_other_expenses)).setOnFocusChangeListener(this);
		
	}
	
	/**
	 * With all true, repositions the seven amount bars from their text fields. Otherwise only the
	 * bar belonging to textId is moved. Rate, term and dependents have no case here, so a textId
	 * for them does nothing.
	 */
	private void AdjustProgressBars(int textId, boolean all)
	{
		if(all)
		{
			// Clears the shared settings flag, since every bar is about to be positioned against
			// the current limits.
			BorrowLoanSettings.ValuesChanged = false;
			
			SetProgressBar(R.id.sb_credit_card, R.id.text_credit_card, ((TextView)getView().findViewById(R.id.text_credit_card)).getText().toString(), BorrowLoanSettings.maxCredit, BorrowLoanSettings.minCredit);
			SetProgressBar(R.id.sb_loan_repayment, R.id.text_loan_repayments, ((TextView)getView().findViewById(R.id.text_loan_repayments)).getText().toString(), BorrowLoanSettings.maxLoanRepayments, BorrowLoanSettings.minLoanRepayments);
			SetProgressBar(R.id.sb_my_salary, R.id.text_my_salary, ((TextView)getView().findViewById(R.id.text_my_salary)).getText().toString(), BorrowLoanSettings.maxMySalary, BorrowLoanSettings.minMySalary);
			SetProgressBar(R.id.sb_other_income, R.id.text_other_income, ((TextView)getView().findViewById(R.id.text_other_income)).getText().toString(), BorrowLoanSettings.maxOtherIncome, BorrowLoanSettings.minOtherIncome);
			SetProgressBar(R.id.sb_partner_salary, R.id.text_partner_salary, ((TextView)getView().findViewById(R.id.text_partner_salary)).getText().toString(), BorrowLoanSettings.maxPartnerSalary, BorrowLoanSettings.minPartnerSalary);
			SetProgressBar(R.id.sb_personal_expenses, R.id.text_personal_expenses, ((TextView)getView().findViewById(R.id.text_personal_expenses)).getText().toString(), BorrowLoanSettings.maxPersonalExpenses, BorrowLoanSettings.minPersonalExpenses);
			SetProgressBar(R.id.sb_other_expenses, R.id.text_other_expenses, ((TextView)getView().findViewById(R.id.text_other_expenses)).getText().toString(), BorrowLoanSettings.maxOtherExpenses, BorrowLoanSettings.minOtherExpenses);
		}
		else 
		{
			// Each case pairs a text field id with its bar id and the matching min and max
			// settings, so a new amount field needs a case here as well as in
			// SetFormattedTextValues and UpdateValue.
			switch (textId) {
			case R.id.text_my_salary:
				SetProgressBar(R.id.sb_my_salary, R.id.text_my_salary, ((TextView)getView().findViewById(R.id.text_my_salary)).getText().toString(), BorrowLoanSettings.maxMySalary, BorrowLoanSettings.minMySalary);
				break;
			case R.id.text_partner_salary:
				SetProgressBar(R.id.sb_partner_salary, R.id.text_partner_salary, ((TextView)getView().findViewById(R.id.text_partner_salary)).getText().toString(), BorrowLoanSettings.maxPartnerSalary, BorrowLoanSettings.minPartnerSalary);
				break;
			case R.id.text_other_income:
				SetProgressBar(R.id.sb_other_income, R.id.text_other_income, ((TextView)getView().findViewById(R.id.text_other_income)).getText().toString(), BorrowLoanSettings.maxOtherIncome, BorrowLoanSettings.minOtherIncome);
				break;
			case R.id.text_personal_expenses:
				SetProgressBar(R.id.sb_personal_expenses, R.id.text_personal_expenses, ((TextView)getView().findViewById(R.id.text_personal_expenses)).getText().toString(), BorrowLoanSettings.maxPersonalExpenses, BorrowLoanSettings.minPersonalExpenses);
				break;
			case R.id.text_loan_repayments:
				SetProgressBar(R.id.sb_loan_repayment, R.id.text_loan_repayments, ((TextView)getView().findViewById(R.id.text_loan_repayments)).getText().toString(), BorrowLoanSettings.maxLoanRepayments, BorrowLoanSettings.minLoanRepayments);
				break;
			case R.id.text_credit_card:
				SetProgressBar(R.id.sb_credit_card, R.id.text_credit_card, ((TextView)getView().findViewById(R.id.text_credit_card)).getText().toString(), BorrowLoanSettings.maxCredit, BorrowLoanSettings.minCredit);
				break;
			case R.id.text_other_expenses:
				SetProgressBar(R.id.sb_other_expenses, R.id.text_other_expenses, ((TextView)getView().findViewById(R.id.text_other_expenses)).getText().toString(), BorrowLoanSettings.maxOtherExpenses, BorrowLoanSettings.minOtherExpenses);
				break;
	
			default:
				break;
			}
		} 
	}
	
	/**
	 * Parses the field and, if it is outside the settings range, shows a toast and rewrites both
	 * the text and ContentData with the limit. It then places the bar for the parsed value.
	 */
	private void SetProgressBar(int seekBarId, int textId, String textValue, String maxVal, String minVal)
	{
		SeekBar seekBar = (SeekBar)getActivity().findViewById(seekBarId);
		double maxValue = Double.parseDouble(maxVal);
		double minValue = Double.parseDouble(minVal);
		// ClearString removes the display formatting before parsing. ValidateEmptyField has
		// already turned a blank field into "0" on the focus-loss path.
		double value = Double.parseDouble(Utility.ClearString(textValue));
		// Out-of-range values are replaced with the limit string itself, so the field and
		// ContentData show exactly the configured min or max.
		if(value > maxValue){ 
			Utility.ShowToastMessage(getActivity(), "Value exceed maximum limit of " + maxValue+". Please go to Settings and update values accordingly.", Toast.LENGTH_LONG);
			
			SetFormattedTextValues(textId, maxVal);
			UpdateValue(textId, maxVal);
		}
		else if (value < minValue)
		{ 
			Utility.ShowToastMessage(getActivity(), "Value is less than minimum value of " + minValue + ". Please go to Settings and update values accordingly.", Toast.LENGTH_LONG);
			
			SetFormattedTextValues(textId, minVal);
			UpdateValue(textId, minVal);
		}
		
		// Scaled bars map the value proportionally. For example, min 0, max 200000, bar max 100
		// and a value of 50000 give progress 25. One-unit bars use value minus min, so a value of
		// 3 with min 0 gives progress 3.
		if(seekBar.getMax() >= 100)
			seekBar.setProgress((int)(((value) - minValue)* seekBar.getMax()/(maxValue - minValue)));
		else
			seekBar.setProgress((int)(value - minValue));	
	}
	
	/**
	 * The reverse of SetProgressBar. It turns a bar position into a value with min + (max - min) *
	 * progress / barMax, writes it to ContentData and shows it formatted in the matching field.
	 */
	private boolean AdjustTextValuesForProgress(int sbId, int progress)
	{
		boolean res = true;
		SeekBar seekBar = (SeekBar)getActivity().findViewById(sbId);
		
		// Starting values only. Every case below assigns the rounded result it uses.
		BigDecimal resAmount = BigDecimal.valueOf(0);
		resAmount.setScale(2, RoundingMode.HALF_UP);
		BigDecimal resRate = BigDecimal.valueOf(0);
		resRate.setScale(4, RoundingMode.HALF_UP);

		switch (sbId) {
		case R.id.sbRate:
			// Example: min 1, max 11, bar max 100 and progress 37 give 1 + 10 * 0.37 = 4.7. That
			// is kept to two places as "4.70" and shown as "4.70 %".
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minInterestRate) + (Double.parseDouble(BorrowLoanSettings.maxInterestRate) - Double.parseDouble(BorrowLoanSettings.minInterestRate))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(2, RoundingMode.HALF_UP);
			ContentData.InterestRate = resAmount.toPlainString();
			EditText text = (EditText) getView().findViewById(R.id.text_rate);
			text.setText(resAmount.toPlainString() + " %");
			break;
		case R.id.sbTerm:
			int resTerm;
			// A scaled term bar truncates its result toward zero. A one-unit bar adds progress to
			// minLoanTerm directly, since its max is max minus min.
			if(seekBar.getMax() > 100)
				resTerm = Integer.parseInt(BorrowLoanSettings.minLoanTerm) + (int) ((Double.parseDouble(BorrowLoanSettings.maxLoanTerm) - Double.parseDouble(BorrowLoanSettings.minLoanTerm))* (((float)progress/seekBar.getMax())));
			else
				resTerm = Integer.parseInt(BorrowLoanSettings.minLoanTerm) + progress;
			
			ContentData.LoanTerm = String.valueOf(resTerm);
			
			EditText textterm = (EditText) getView().findViewById(R.id.text_term);
			textterm.setText(String.valueOf(resTerm) + " years");
			break;

		case R.id.sbDependents:
			// Dependents are derived the same way as amounts but rounded to a whole count, so
			// updatePersonalExpenses can read it with Integer.parseInt.
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minNoOfDependents) + (Double.parseDouble(BorrowLoanSettings.maxNoOfDependents)  - Double.parseDouble(BorrowLoanSettings.minNoOfDependents))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(0, RoundingMode.HALF_UP);
			ContentData.NumberOfDependents = resAmount.toPlainString();
			text = (EditText) getView().findViewById(R.id.text_dependents);
			text.setText(resAmount.toPlainString());
			break;
		case R.id.sb_my_salary:
			// Example: min 0, max 200000, bar max 100 and progress 25 give 50000, stored as
			// "50000.00" and shown through Utility.FormatCurrency. The other amount cases follow
			// the same pattern with their own settings.
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minMySalary) + (Double.parseDouble(BorrowLoanSettings.maxMySalary)  - Double.parseDouble(BorrowLoanSettings.minMySalary))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(2, RoundingMode.HALF_UP);
			ContentData.MySalary = resAmount.toPlainString();
			text = (EditText) getView().findViewById(R.id.text_my_salary);
			text.setText(Utility.FormatCurrency(resAmount.toPlainString()));
			break;
		case R.id.sb_partner_salary:
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minPartnerSalary) + (Double.parseDouble(BorrowLoanSettings.maxPartnerSalary)  - Double.parseDouble(BorrowLoanSettings.minPartnerSalary))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(2, RoundingMode.HALF_UP);
			ContentData.PartnerSalary = resAmount.toPlainString();
			text = (EditText) getView().findViewById(R.id.text_partner_salary);
			text.setText(Utility.FormatCurrency(resAmount.toPlainString()));
			break;
		case R.id.sb_other_income:
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minOtherIncome) + (Double.parseDouble(BorrowLoanSettings.maxOtherIncome)  - Double.parseDouble(BorrowLoanSettings.minOtherIncome))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(2, RoundingMode.HALF_UP);
			ContentData.OtherIncome = resAmount.toPlainString();
			text = (EditText) getView().findViewById(R.id.text_other_income);
			text.setText(Utility.FormatCurrency(resAmount.toPlainString()));
			break;
		case R.id.sb_personal_expenses:
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minPersonalExpenses) + (Double.parseDouble(BorrowLoanSettings.maxPersonalExpenses)  - Double.parseDouble(BorrowLoanSettings.minPersonalExpenses))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(2, RoundingMode.HALF_UP);
			ContentData.PersonalExpenses = resAmount.toPlainString();
			text = (EditText) getView().findViewById(R.id.text_personal_expenses);
			text.setText(Utility.FormatCurrency(resAmount.toPlainString()));
			break;
		case R.id.sb_loan_repayment:
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minLoanRepayments) + (Double.parseDouble(BorrowLoanSettings.maxLoanRepayments)  - Double.parseDouble(BorrowLoanSettings.minLoanRepayments))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(2, RoundingMode.HALF_UP);
			ContentData.LoanRepayments = resAmount.toPlainString();
			text = (EditText) getView().findViewById(R.id.text_loan_repayments);
			text.setText(Utility.FormatCurrency(resAmount.toPlainString()));
			break;
		case R.id.sb_credit_card:
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minCredit) + (Double.parseDouble(BorrowLoanSettings.maxCredit)  - Double.parseDouble(BorrowLoanSettings.minCredit))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(2, RoundingMode.HALF_UP);
			ContentData.CreditLimit = resAmount.toPlainString();
			text = (EditText) getView().findViewById(R.id.text_credit_card);
			text.setText(Utility.FormatCurrency(resAmount.toPlainString()));
			break;
		case R.id.sb_other_expenses:
			resAmount = BigDecimal.valueOf((Double.parseDouble(BorrowLoanSettings.minOtherExpenses) + (Double.parseDouble(BorrowLoanSettings.maxOtherExpenses) - Double.parseDouble(BorrowLoanSettings.minOtherExpenses))* (((double)progress/seekBar.getMax()))));
			resAmount = resAmount.setScale(2, RoundingMode.HALF_UP);	
			ContentData.OtherExpenses = resAmount.toPlainString();
			text =(EditText) getView().findViewById(R.id.text_other_expenses); 
			text.setText(Utility.FormatCurrency(resAmount.toPlainString()));
			break;
		default:
			break;
		}
		return res;
	}
	 
	/**
	 * Writes one input into ContentData, keyed by the id of the view it came from. Text values
	 * pass through Utility.ClearString so that no display formatting is stored. Radio ids ignore
	 * the value, and unknown ids change nothing.
	 */
	private void UpdateValue(int id, String value)
	{
		switch (id) {
		case R.id.text_rate:
			ContentData.InterestRate = Utility.ClearString(value);
			break;
		case R.id.text_term:
			ContentData.LoanTerm = Utility.ClearString(value);
			break;
		// The radio button id alone decides IsJoint, which is why onClick passes an empty string.
		case R.id.rbJointYes:
			ContentData.IsJoint = true;
			break;
		case R.id.rbJointNo:
			ContentData.IsJoint =false;
			break;
		case R.id.text_dependents:
			ContentData.NumberOfDependents = Utility.ClearString(value);
			break;
		// Spinner ids get the selected item's text, which GetTimeFrequency turns into the enum.
		case R.id.spinner_time_my_salary:
			ContentData.MySalaryFrequency = GetTimeFrequency(value);
			break;
		case R.id.text_my_salary:
			ContentData.MySalary =Utility.ClearString(value);
			break;
		case R.id.spinner_time_partner_salary:
			ContentData.PartnerSalaryFrequency = GetTimeFrequency(value);
			break;
		case R.id.text_partner_salary:
			ContentData.PartnerSalary = Utility.ClearString(value);
			break;
		case R.id.spinner_time_other_income:
			ContentData.OtherIncomeFrequency= GetTimeFrequency(value);
			break;
		case R.id.text_other_income:
			ContentData.OtherIncome =Utility.ClearString(value);
			break;
		case R.id.text_personal_expenses:
			ContentData.PersonalExpenses = Utility.ClearString(value);
			break;
		case R.id.spinner_time_loan_repayments:
			ContentData.LoanRepaymentFrequency = GetTimeFrequency(value);
			break;
		case R.id.text_loan_repayments:
			ContentData.LoanRepayments =Utility.ClearString(value);
			break;
		case R.id.text_credit_card:
			ContentData.CreditLimit = Utility.ClearString(value);
			break;
		case R.id.text_other_expenses:
			ContentData.OtherExpenses =Utility.ClearString(value);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Like GetFrequency, but compares the spinner item text case-insensitively. Text that matches
	 * no frequency gives Annualy.
	 */
	private TimeFrequency GetTimeFrequency(String value)
	{
		TimeFrequency time = TimeFrequency.Annualy;
		if(value.compareToIgnoreCase("Annualy") == 0)
			time = TimeFrequency.Annualy;
		else if(value.compareToIgnoreCase("Fortnightly") == 0)
			time = TimeFrequency.Fortnightly;
		else if(value.compareToIgnoreCase("Monthly") == 0)
			time = TimeFrequency.Monthly;
		else if(value.compareToIgnoreCase("Weekly") == 0)
			time = TimeFrequency.Weekly;
		return time;
	}
	
	/**
	 * Turns a blank or whitespace-only field into "0" so that the parse in SetProgressBar and the
	 * stored value always have a number.
	 */
	private void ValidateEmptyField(EditText editText)
	{
		String text = editText.getText().toString();
		if(text.trim().length() == 0)
			editText.setText("0");
	}
	
	/**
	 * Strips any earlier formatting, then rebuilds the display text for one field: rate with four
	 * decimals and " %", term with " years", dependents as-is, and every amount through
	 * Utility.FormatCurrency. Unknown ids are ignored.
	 */
	private void SetFormattedTextValues(int textId, String value)
	{
		
		//Clear char for formatting
		String s = Utility.ClearString(value);
		switch (textId) {
		case R.id.text_rate:
			try{ 
				// Example: "5.5" becomes "5.5000 %". Text that BigDecimal cannot parse falls to
				// the catch and shows "0.0000 %".
				BigDecimal resRate = new BigDecimal(s);
				resRate = resRate.setScale(4, RoundingMode.HALF_UP);
				EditText text = (EditText)getActivity().findViewById(textId);
				text.setText(resRate.toPlainString() + " %");
			}
			catch(Exception ex)
			{ 
				((EditText)getActivity().findViewById(textId)).setText("0.0000" + " %");
			}
			break;
		// The term is not parsed here, so whatever ClearString leaves is shown with the " years"
		// suffix.
		case R.id.text_term:
			((EditText)getActivity().findViewById(textId)).setText(s + " years");
			break;
		case R.id.text_dependents:
			((EditText)getActivity().findViewById(textId)).setText(s);
			break;
		case R.id.text_my_salary: 
			((EditText)getActivity().findViewById(textId)).setText(Utility.FormatCurrency(s));
			break;
		case R.id.text_partner_salary:
			((EditText)getActivity().findViewById(textId)).setText(Utility.FormatCurrency(s));  
			break;
		case R.id.text_other_income:
			((EditText)getActivity().findViewById(textId)).setText(Utility.FormatCurrency(s));
			break;
		case R.id.text_personal_expenses:
			((EditText)getActivity().findViewById(textId)).setText(Utility.FormatCurrency(s));
			break;
		case R.id.text_loan_repayments:
			((EditText)getActivity().findViewById(textId)).setText(Utility.FormatCurrency(s));
			break;
		case R.id.text_credit_card:
			((EditText)getActivity().findViewById(textId)).setText(Utility.FormatCurrency(s));
			break;
		case R.id.text_other_expenses:
			((EditText)getActivity().findViewById(textId)).setText(Utility.FormatCurrency(s));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Runs the borrow calculation and spreads its output to the graph data, the annual totals and
	 * the result fragment. Every handler writes ContentData before calling this. Any exception
	 * only shows a short toast, and the fields keep their values.
	 */
	private void Calculate() 
	{
		try
		{
			Calculator calculator = new Calculator();
			// The result holds four lists read by position: 0 years, 1 principle, 2 owing and 3
			// ciInterest. Fewer than four throws and ends in the toast.
			ArrayList<ArrayList<String>> graphData = calculator.CalculateBorrowAmount();
			
			BorrowCalculator.GraphData.year = GetStringArray(graphData.get(0));
			BorrowCalculator.GraphData.principle = GetStringArray(graphData.get(1));
			BorrowCalculator.GraphData.owing = GetStringArray(graphData.get(2));
			BorrowCalculator.GraphData.ciInterest = GetStringArray(graphData.get(3));
			// Runs after the calculation so that the totals shown come from the new ResultData.
			setIncomeExpense();
			refreshResult();
		}
		catch(Exception ex)
		{
			Toast.makeText(getActivity(), "Sorry, Something went wrong", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Writes the annual expense and income totals from ResultData into two pairs of labels. The
	 * second pair carries "Expenses: " and "Income: " prefixes.
	 */
	void setIncomeExpense(){
		String annualExp=Utility.FormatCurrency(BorrowCalculator.ResultData.TotalAnnualExpenses);
		String annualIncome=Utility.FormatCurrency(BorrowCalculator.ResultData.TotalAnnualIncome);

		((TextView) getView().findViewById(R.id.text_total_expenses_annual))
				.setText(annualExp);
		((TextView) getView().findViewById(R.id.text_total_income_annual))
				.setText(annualIncome);
		((TextView)getView().findViewById(R.id.text_total_expenses_annual1))
				.setText("Expenses: "+annualExp);
		((TextView)getView().findViewById(R.id.text_total_income_annual1))
		.setText("Income: "+annualIncome);
	
	
	}
	 
	/**
	 * Starts BorrowCalculator as a new activity on top of the current one.
	 */
	void ShowMainActivity() {
		Intent intent = new Intent(getActivity(),
				BorrowCalculator.class);
		startActivity(intent);
	}
	
	
	/**
	 * Copies the list into a new array in the same order. An empty list gives an empty array.
	 */
	private String[] GetStringArray(ArrayList<String> year) {
		String[] stringArray = new String[year.size()];
		for (int i = 0; i < year.size(); i++) {
			stringArray[i] = year.get(i);
		}
		return stringArray;
	}

	
	/**
	 * Registered only on the ten EditText fields in SetEvents, so the cast is safe for those
	 * views. Losing focus commits an edit, and gaining focus shows the raw text for editing.
	 */
	public void onFocusChange(View v, boolean focus)
	{
		// The order matters: blank becomes "0" first so the formatting and parsing below have a
		// number. The bar is then clamped, which may rewrite the text to a limit, before
		// UpdateValue stores the cleaned text in ContentData.
		if(!focus)
		{
			//Perform calculation
			EditText text = (EditText)v;
			//First hide software keyboard
			Utility.HideSoftKeyboard(getActivity(), v);
			//Validate empty text box
			ValidateEmptyField(text);
			//Set formatted values
			SetFormattedTextValues(text.getId() , text.getText().toString());
			//Adjust progress bars based on exceed and less than min max values
			AdjustProgressBars(text.getId(), false);
			//Update to global variables
			UpdateValue(text.getId(), text.getText().toString());
			
			// Typing a personal expense by hand unticks the auto-calculate box, so
			// updatePersonalExpenses will not replace the typed amount.
			if(text.getId() == R.id.text_personal_expenses)
			{
				CheckBox cb = (CheckBox)getView().findViewById(R.id.chb_calculate_personal);
				cb.setChecked(false);
			}
			//After updating values calculate
			Calculate();
		}
		else
		{
			//Show the unformatted value for editing
			EditText text = (EditText)v;
			// The formatted display is replaced by the cleaned text, so the user edits plain
			// digits. The cursor then goes to the end.
			text.setText(Utility.ClearString(text.getText().toString()));
			//Move text cursor to end of line
			text.setSelection(text.getText().toString().length());
		}
		
	}

	/**
	 * Called for the four frequency spinners. The selected item's text becomes the frequency in
	 * ContentData, and a new calculation follows.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// The item view can be null, for example when the spinner has no laid-out selection yet.
		// In that case nothing is stored or recalculated.
		if(parent != null && view != null)
		{
			// The spinner's own id selects the ContentData field in UpdateValue, and the TextView
			// text is the frequency name.
			UpdateValue(parent.getId(), ((TextView)view).getText().toString());
			//After updating values calculate
			Calculate();
		}
	}

	/**
	 * Every click handled here ends in Calculate, including panel switches and help buttons that
	 * change no input.
	 */
	public void onClick(View v)
	{
		// Selecting single hides the partner salary row but leaves ContentData.PartnerSalary as it
		// was.
		if(v.getId() == R.id.rbJointNo)
		{
			getActivity().findViewById(R.id.borrow_row_partner).setVisibility(View.GONE);
			UpdateValue(R.id.rbJointNo, "");
		}
		else if(v.getId() == R.id.rbJointYes)
		{
			getActivity().findViewById(R.id.borrow_row_partner).setVisibility(View.VISIBLE);
			UpdateValue(R.id.rbJointYes, "");
		}
		else if(v.getId() == R.id.btn_loan)
		{
			showScreen(0);
		}
		else if(v.getId() == R.id.btn_income)
		{
			showScreen(1);
		}
		else if(v.getId() == R.id.btn_expenses)
		{
			showScreen(2);
		}
		else if(v.getId() == R.id.term_dec)
		{
			// Term steps are one year, rate steps 0.01 and dependents steps 1. Each update method
			// clamps its result to the settings range.
			updateTerm(false, 1);
		}
		else if(v.getId() == R.id.term_inc)
		{
			updateTerm(true, 1);
		}
		else if(v.getId() == R.id.rate_dec)
		{
			updateRate(false, 0.01);
		}
		else if(v.getId() == R.id.rate_inc)
		{
			updateRate(true, 0.01);
		}
		else if(v.getId() == R.id.dependents_dec)
		{
			updateDependents(false, 1);
		}
		else if(v.getId() == R.id.dependents_inc)
		{
			updateDependents(true, 1);
		}
		else if(v.getId() == R.id.chb_calculate_personal)
		{
			// The checkbox has already toggled when this runs, so updatePersonalExpenses sees the
			// new checked state.
			updatePersonalExpenses();
		}
		else if(v.getId() == R.id.borr_help_calc_pers || v.getId() == R.id.borr_help_dep || v.getId() == R.id.borr_help_other_exp ||
				v.getId() == R.id.borr_help_pers_exp || v.getId() == R.id.borr_help_rate || v.getId() == R.id.borr_help_term ||
				v.getId() == R.id.borr_help_type || v.getId() == R.id.borr_help_cred_rep)
		{
			showHelpMessage(v.getId());
		}
		
		Calculate();
	}
	
	/**
	 * Shows a dialog of fixed help text for one of the eight help buttons. Unknown ids leave the
	 * title empty, and no dialog is shown.
	 */
	private void showHelpMessage(int id) {
		String title;
		String message = "";
		switch (id) 
		{
			case R.id.borr_help_rate:
				title = "Interest rate";
				message = "The estimated interest rate of a loan you are considering, and the duration of the loan period";
				break;
			case R.id.borr_help_term:
				title = "Loan Term";
				message = "The length of the loan agreement for this loan";
				break;
			case R.id.borr_help_type:
				title = "Application Type";
				message = "Indicates whether the loan is going to applied for as an individual or alongside another applicant";
				break;
			case R.id.borr_help_dep:
				title = "Dependants";
				message = "Children or other dependant people where you are the primary source of financial support ";
				break;
			case R.id.borr_help_calc_pers:
				title = "Calculate expenses";
				message = "We can help calculate your household expenditure for you, based on information you have provided to us about your household size";
				break;
			case R.id.borr_help_pers_exp:
				title = "Personal expenses";
				message = "Your personal expenses (shopping, groceries, bills, going out etc.)";
				break;
			case R.id.borr_help_cred_rep:
				title = "Regular expenses";
				message = "Any regular repayments you make for credit card(s) or personal loan(s)";
				break;
			case R.id.borr_help_other_exp:
				title = "Other expenses";
				message = "Amount you may pay to maintain other living or investment expenses";
				break;
	
			default:
				title = "";
				break;
		}
		// An empty title is the signal that no case matched.
		if(title.length() > 0)
		{
			ShowMessage(title,message);
		}	
	}
	
	/**
	 * When the auto-calculate box is ticked, fills personal expenses from the settings table for
	 * single or joint households by dependent count. It then updates ContentData, the field and
	 * the bar. An unticked box changes nothing.
	 */
	private void updatePersonalExpenses() 
	{
		CheckBox chb_personal = (CheckBox)getActivity().findViewById(R.id.chb_calculate_personal);
		if(chb_personal.isChecked())
		{
			//Set values to personal expenses
			int dependents=0;
			try
			{
				// An unreadable count leaves dependents at 0.
				dependents = Integer.parseInt(ContentData.NumberOfDependents);
			}
			catch (Exception e){
				
			}
			String personalExpense;
			// Joint and single use separate tables for 0 to 4 dependents. Above four, the
			// 4-dependent value grows by expenseExtraMoreThan4 for each extra dependent.
			if(ContentData.IsJoint)
			{
				switch (dependents) 
				{
					case 0:
						personalExpense = BorrowLoanSettings.expenseJoint0;
						break;
					case 1:
						personalExpense = BorrowLoanSettings.expenseJoint1;
						break;
					case 2:
						personalExpense = BorrowLoanSettings.expenseJoint2;
						break;
					case 3:
						personalExpense = BorrowLoanSettings.expenseJoint3;
						break;
					case 4:
						personalExpense = BorrowLoanSettings.expenseJoint4;
						break;
					default:
						{
							double p = Double.parseDouble(BorrowLoanSettings.expenseJoint4);
							// Example: expenseJoint4 2000, extra 300 and 6 dependents give 2000 +
							// 2 * 300 = 2600.0, stored as "2600.0". A negative count uses the
							// 0-dependent value.
							if(dependents > 4)
								personalExpense = String.valueOf(p + (dependents - 4) * Double.parseDouble(BorrowLoanSettings.expenseExtraMoreThan4));
							else 
								personalExpense = BorrowLoanSettings.expenseJoint0;
							
							break;
						}
						
				}
			}
			else
			{
				switch (dependents) 
				{
					case 0:
						personalExpense = BorrowLoanSettings.expenseSingle0;
						break;
					case 1:
						personalExpense = BorrowLoanSettings.expenseSingle1;
						break;
					case 2:
						personalExpense = BorrowLoanSettings.expenseSingle2;
						break;
					case 3:
						personalExpense = BorrowLoanSettings.expenseSingle3;
						break;
					case 4:
						personalExpense = BorrowLoanSettings.expenseSingle4;
						break;
					default:
					{
						// The same rule for a single applicant. For example, expenseSingle4 1200,
						// extra 300 and 5 dependents give 1500.0.
						double p = Double.parseDouble(BorrowLoanSettings.expenseSingle4);
						if(dependents > 4)
							personalExpense = String.valueOf(p + (dependents - 4) * Double.parseDouble(BorrowLoanSettings.expenseExtraMoreThan4));
						else 
							personalExpense = BorrowLoanSettings.expenseSingle0;
						
						break;
					}
				}
			}
			
			// The unformatted string goes into ContentData, and only the field gets currency
			// formatting.
			ContentData.PersonalExpenses = personalExpense;
			EditText text= (EditText)getActivity().findViewById(R.id.text_personal_expenses);
			text.setText(Utility.FormatCurrency(personalExpense));
			// Moves the personal expenses bar. If the table value is above the configured maximum,
			// this also clamps the field and ContentData to that maximum with a toast.
			AdjustProgressBars(R.id.text_personal_expenses, false);
		}
	}

	
	/**
	 * Hides the keyboard and moves focus to the bar. Only changes made by the user rewrite the
	 * text and trigger a calculation.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Taking focus away from an edited text field triggers its onFocusChange, so any
		// half-typed value is committed before the bar's value is applied.
		if(getActivity().getWindow().getCurrentFocus()!=null)
		{
			Utility.HideSoftKeyboard(getActivity(), getActivity().getWindow().getCurrentFocus());
		}
		
		//Set focus to seekbar
		seekBar.requestFocus();


		//Adjust text to progress values
		if(fromUser)
		{
			// Changes from SetProgressBar arrive with fromUser false and skip this, so placing a
			// bar never rewrites the text it was placed from.
			AdjustTextValuesForProgress(seekBar.getId(), progress); 
			
			// Dragging the personal expenses bar unticks auto-calculate, as typing in that field
			// does.
			if(seekBar.getId() == R.id.sb_personal_expenses)
			{  
				CheckBox cb = (CheckBox)getView().findViewById(R.id.chb_calculate_personal);
				cb.setChecked(false);
			}
			//After updating values calculate
			Calculate();
		}
		
	}
	
	/**
	 * Steps the dependents count from the field and clamps it to the settings range. It stores and
	 * shows the count, then recomputes personal expenses if auto-calculate is ticked.
	 */
	private void updateDependents(boolean increase, int incVal) 
	{
		EditText text = (EditText) getView().findViewById(R.id.text_dependents);
		
		int val = 0;
		// Unreadable text leaves val at 0 before the step, and the clamp below still keeps the
		// result in range.
		try{
			val = Integer.parseInt(Utility.ClearString(text.getText().toString()));
		}catch(Exception ex){}
		
		if(increase)
			val += incVal;
		else
			val -= incVal;
		
		// Example: max 10 and a field showing 10, increased by one, gives 11, which is clamped
		// back to 10.
		if(val > Integer.parseInt(BorrowLoanSettings.maxNoOfDependents))
			val = Integer.parseInt(BorrowLoanSettings.maxNoOfDependents);
		else if(val < Integer.parseInt(BorrowLoanSettings.minNoOfDependents))
			val = Integer.parseInt(BorrowLoanSettings.minNoOfDependents);

		ContentData.NumberOfDependents = String.valueOf(val);
		text.setText(String.valueOf(val));
		// Dependents feed the expense table, so a new count may change personal expenses when the
		// box is ticked. The dependents bar itself is not moved here.
		updatePersonalExpenses();
	}

	/**
	 * Steps the whole-year term, clamps it to minLoanTerm and maxLoanTerm, and shows it with "
	 * years". The term bar is not moved.
	 */
	private void updateTerm(boolean increase, int incVal) {
		EditText text = (EditText) getView().findViewById(R.id.text_term);
		
		int val = 0;
		// Example: with minLoanTerm 1, unreadable text gives 0. A decrease makes -1, and the clamp
		// lifts it to 1.
		try{
			val = Integer.parseInt(Utility.ClearString(text.getText().toString()));
		}catch(Exception ex){}
		
		if(increase)
			val += incVal;
		else
			val -= incVal;
		
		if(val > Integer.parseInt(BorrowLoanSettings.maxLoanTerm))
			val = Integer.parseInt(BorrowLoanSettings.maxLoanTerm);
		else if(val < Integer.parseInt(BorrowLoanSettings.minLoanTerm))
			val = Integer.parseInt(BorrowLoanSettings.minLoanTerm);

		ContentData.LoanTerm = String.valueOf(val);
		text.setText(String.valueOf(val) + " years");
	}

	/**
	 * Steps the rate by incVal in double arithmetic, clamps it to the settings range, and rounds
	 * the stored and shown value to four places.
	 */
	private void updateRate(boolean increase, double incVal) {
		EditText text = (EditText) getView().findViewById(R.id.text_rate);
		
		double val = 0;
		try{
			val = Double.parseDouble(Utility.ClearString(text.getText().toString()));
		}catch(Exception ex){}
		
		if(increase)
			val += incVal;
		else
			val -= incVal;
		
		if(val > Double.parseDouble(BorrowLoanSettings.maxInterestRate))
			val = Double.parseDouble(BorrowLoanSettings.maxInterestRate);
		else if(val < Double.parseDouble(BorrowLoanSettings.minInterestRate))
			val = Double.parseDouble(BorrowLoanSettings.minInterestRate);

		// Rounding to four places removes double artifacts. For example, 5.25 + 0.01 can give
		// 5.260000000000001, which is stored as "5.2600" and shown as "5.2600 %".
		BigDecimal resRate = BigDecimal.valueOf(val);
		resRate = resRate.setScale(4, RoundingMode.HALF_UP);
		ContentData.InterestRate = resRate.toPlainString();
		text.setText(resRate.toPlainString() + " %");
	}

	/**
	 * Required by SeekBar.OnSeekBarChangeListener. All bar handling happens in onProgressChanged.
	 */
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
	
	/**
	 * Shows exactly one of the three panel containers and records which one in currentScreen. Any
	 * id other than 1 or 2 falls back to the loan panel.
	 */
	private void showScreen(int screenId) 
	{
		switch (screenId) 
		{
		case 0:
			currentScreen = 0;
			getActivity().findViewById(R.id.container_loan).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.container_income).setVisibility(View.GONE);
			getActivity().findViewById(R.id.container_expenses).setVisibility(View.GONE);
			break;
		case 1:
			currentScreen = 1;
			getActivity().findViewById(R.id.container_loan).setVisibility(View.GONE);
			getActivity().findViewById(R.id.container_income).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.container_expenses).setVisibility(View.GONE);
			break;
		case 2:
			currentScreen = 2;
			getActivity().findViewById(R.id.container_loan).setVisibility(View.GONE);
			getActivity().findViewById(R.id.container_income).setVisibility(View.GONE);
			getActivity().findViewById(R.id.container_expenses).setVisibility(View.VISIBLE);
			break;
		default:
			currentScreen = 0;
			getActivity().findViewById(R.id.container_loan).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.container_income).setVisibility(View.GONE);
			getActivity().findViewById(R.id.container_expenses).setVisibility(View.GONE);
			break;
		}
		
	}
	/**
	 * Required by AdapterView.OnItemSelectedListener. Having no selection leaves the stored
	 * frequency unchanged.
	 */
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}
	/**
	 * Shows a cancelable dialog with only an OK button. Its null listener means a tap just closes
	 * the dialog.
	 */
	private void ShowMessage(String title, String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder
						.setMessage(message)
						.setCancelable(true)
						.setNegativeButton("OK", null);

		
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
}
