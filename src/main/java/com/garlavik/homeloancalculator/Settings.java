/*
 * Edits seven pairs of lower and upper bounds (loan amount, term and rate, plus fixed and intro
 * term and rate), held as strings in HomeLoanSettings' static fields. onCreate loads them from the
 * "HOMELOAN" preferences and shows them formatted. All fourteen fields share one focus listener:
 * while a field is edited it shows the bare number, and on losing focus the value is filled if
 * empty, checked against the term rules, clamped against its partner bound and limit, reformatted
 * and stored. onStop writes every bound back. The back key and menu item clear focus first, so the
 * last edit is validated before HomeLoan starts.
 */
package com.garlavik.homeloancalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The edited values live in HomeLoanSettings rather than in this Activity, so each field's value
 * is stored there as soon as that field loses focus.
 */
public class Settings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById runs. The fields below are then told apart by
		// view id in UpdateValue and ValidateTerm.
		setContentView(R.layout.home_settings);
		
		((EditText)findViewById(R.id.setting_max_amount)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_min_amount)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_max_term)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_max_rate)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_maxFixed_term)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_maxIntro_term)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_min_rate)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_min_term)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_minFixed_term)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_minIntro_term)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_minFixed_rate)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_maxFixed_rate)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_minIntro_rate)).setOnFocusChangeListener(onFocusChange);
		((EditText)findViewById(R.id.setting_maxIntro_rate)).setOnFocusChangeListener(onFocusChange);
		
		// RestoreSettings must run first. It overwrites the HomeLoanSettings fields with stored
		// values, and InitializeValues then shows whatever those fields hold.
		RestoreSettings();
		InitializeValues();
	}
	/**
	 * Uses the same display forms that UpdateValue produces: amounts through FormatCurrency, terms
	 * with " years" and rates with " %". ClearString removes exactly these additions when a field
	 * is focused or compared.
	 */
	private void InitializeValues() {
		((EditText)findViewById(R.id.setting_max_amount)).setText(Utility.FormatCurrency(HomeLoanSettings.maxLoanAmount));
		((EditText)findViewById(R.id.setting_min_amount)).setText(Utility.FormatCurrency(HomeLoanSettings.minLoanAmount));
		((EditText)findViewById(R.id.setting_max_term)).setText(HomeLoanSettings.maxLoanTerm+" years");
		((EditText)findViewById(R.id.setting_max_rate)).setText(HomeLoanSettings.maxLoanRate+" %");
		((EditText)findViewById(R.id.setting_maxFixed_term)).setText(HomeLoanSettings.maxFixedTerm+" years");
		((EditText)findViewById(R.id.setting_maxIntro_term)).setText(HomeLoanSettings.maxIntroTerm+" years");
		((EditText)findViewById(R.id.setting_min_rate)).setText(HomeLoanSettings.minLoanRate+" %");
		((EditText)findViewById(R.id.setting_min_term)).setText(HomeLoanSettings.minLoanTerm+" years");
		((EditText)findViewById(R.id.setting_minFixed_term)).setText(HomeLoanSettings.minFixedTerm+" years");
		((EditText)findViewById(R.id.setting_minIntro_term)).setText(HomeLoanSettings.minIntroTerm+" years");
		((EditText)findViewById(R.id.setting_minFixed_rate)).setText(HomeLoanSettings.minFixedRate+" %");
		((EditText)findViewById(R.id.setting_maxFixed_rate)).setText(HomeLoanSettings.maxFixedRate+" %");
		((EditText)findViewById(R.id.setting_minIntro_rate)).setText(HomeLoanSettings.minIntroRate+" %");
		((EditText)findViewById(R.id.setting_maxIntro_rate)).setText(HomeLoanSettings.maxIntroRate+" %");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		// Only the back item gets a listener, and it takes the same route as the hardware back
		// key.
		menu.findItem(R.id.action_back).setOnMenuItemClickListener(menuItemClickListener);
		return true;
	}
	/**
	 * The bounds are saved here rather than on every edit, so they are persisted each time this
	 * screen stops being visible, including after ShowMainActivity covers it with HomeLoan.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.SaveSettings();
	}
	
	

	/**
	 * Writes all fourteen bounds under the same keys that RestoreSettings reads. Mode 0 is
	 * Context.MODE_PRIVATE.
	 */
	private void SaveSettings() {
		 SharedPreferences settings = getSharedPreferences("HOMELOAN", 0);
		 SharedPreferences.Editor editor = settings.edit();  
		 
		 editor.putString("minLoanAmount", HomeLoanSettings.minLoanAmount);
		 editor.putString("maxLoanAmount", HomeLoanSettings.maxLoanAmount);
		 editor.putString("minLoanTerm", HomeLoanSettings.minLoanTerm);
		 editor.putString("maxLoanTerm", HomeLoanSettings.maxLoanTerm);
		 editor.putString("minLoanRate", HomeLoanSettings.minLoanRate);
		 editor.putString("maxLoanRate", HomeLoanSettings.maxLoanRate);
		 editor.putString("minFixedTerm", HomeLoanSettings.minFixedTerm);
		 editor.putString("maxFixedTerm", HomeLoanSettings.maxFixedTerm);
		 editor.putString("minFixedRate", HomeLoanSettings.minFixedRate);
		 editor.putString("maxFixedRate", HomeLoanSettings.maxFixedRate);
		 editor.putString("minIntroRate", HomeLoanSettings.minIntroRate);
		 editor.putString("maxIntroRate", HomeLoanSettings.maxIntroRate);
		 editor.putString("minIntroTerm", HomeLoanSettings.minIntroTerm);
		 editor.putString("maxIntroTerm", HomeLoanSettings.maxIntroTerm);
		 
		 // commit writes to storage before returning, so the values are on disk by the time onStop
		 // finishes.
		 editor.commit();
		 
	}
	/**
	 * Each key's default is the field's present value, so a missing key, for example after
	 * ClearPreferences, leaves that bound as HomeLoanSettings already holds it.
	 */
	private void RestoreSettings() {
		SharedPreferences settings = getSharedPreferences("HOMELOAN", 0);
		 
		 HomeLoanSettings.minLoanAmount = settings.getString("minLoanAmount", HomeLoanSettings.minLoanAmount);
		 HomeLoanSettings.maxLoanAmount = settings.getString("maxLoanAmount", HomeLoanSettings.maxLoanAmount);
		 HomeLoanSettings.minLoanTerm = settings.getString("minLoanTerm", HomeLoanSettings.minLoanTerm);
		 HomeLoanSettings.maxLoanTerm = settings.getString("maxLoanTerm", HomeLoanSettings.maxLoanTerm);
		 HomeLoanSettings.minLoanRate = settings.getString("minLoanRate", HomeLoanSettings.minLoanRate);
		 HomeLoanSettings.maxLoanRate = settings.getString("maxLoanRate", HomeLoanSettings.maxLoanRate);
		 HomeLoanSettings.minFixedTerm = settings.getString("minFixedTerm", HomeLoanSettings.minFixedTerm);
		 HomeLoanSettings.maxFixedTerm = settings.getString("maxFixedTerm", HomeLoanSettings.maxFixedTerm);
		 HomeLoanSettings.minFixedRate = settings.getString("minFixedRate", HomeLoanSettings.minFixedRate);
		 HomeLoanSettings.maxFixedRate = settings.getString("maxFixedRate", HomeLoanSettings.maxFixedRate);
		 HomeLoanSettings.minIntroRate = settings.getString("minIntroRate", HomeLoanSettings.minIntroRate);
		 HomeLoanSettings.maxIntroRate = settings.getString("maxIntroRate", HomeLoanSettings.maxIntroRate);
		 HomeLoanSettings.minIntroTerm = settings.getString("minIntroTerm", HomeLoanSettings.minIntroTerm);
		 HomeLoanSettings.maxIntroTerm = settings.getString("maxIntroTerm", HomeLoanSettings.maxIntroTerm);
	}
	void HideKeyboard(View v)
	{
		Utility.HideSoftKeyboard(Settings.this, v);
	}
	
	/**
	 * One listener instance serves all fourteen fields, so every branch works on the view passed
	 * in, never on a fixed field.
	 */
	View.OnFocusChangeListener onFocusChange = new 	View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The order matters. Empty text becomes "0" first because ValidateTerm and
			// ValidateValues parse field text and fail on an empty string. ValidateTerm may then
			// rewrite this field before UpdateValue clamps it, reformats it and stores it.
			if(!hasFocus){	
				EditText text = (EditText)v;
				HideKeyboard(v);
				ValidateEmptyField(text);
				ValidateTerm(text);
				UpdateValue(v.getId(),text);
			}
			else
			{
				// Focusing any field marks the settings as changed, even if the text is left as it
				// was.
				HomeLoanSettings.ValuesChanged = true;
				EditText text = (EditText)v;
				// The field shows the raw number while it is edited, for example "$250,000.00"
				// becomes "250000.00" and "30 years" becomes "30". The cursor is then moved to the
				// end.
				text.setText(Utility.ClearString(text.getText().toString()));
				text.setSelection(text.getText().toString().length());
			    
			}
				
		}
	}; 
	/**
	 * Whitespace-only text also counts as empty and is replaced by "0".
	 */
	private void ValidateEmptyField(EditText editText) {
		String text = editText.getText().toString();
		if(text.trim().length() == 0){
			editText.setText("0");
		}
	}
	/**
	 * Each case passes the same min-id and max-id pair for both members of a pair and sets only
	 * isMinimum differently. The clamped value is shown with its unit and stored in the matching
	 * HomeLoanSettings field.
	 */
	private void UpdateValue(int id, EditText text) {
		String val = String.valueOf(text.getText());
		val = Utility.ClearString(val);
		switch (id) {
		case R.id.setting_min_amount:
			// For example, typing 1500000 while the max field shows "$1,000,000.00" yields
			// "1000000.00", which is stored and shown as "$1,000,000.00".
			val = ValidateValues(val, true, R.id.setting_min_amount, R.id.setting_max_amount,HomeLoanSettings.LoanAmountLimit);
			text.setText(Utility.FormatCurrency(val));
			HomeLoanSettings.minLoanAmount = val;
			break;
		case R.id.setting_max_amount:
			val = ValidateValues(val, false, R.id.setting_min_amount, R.id.setting_max_amount,HomeLoanSettings.LoanAmountLimit);
			text.setText(Utility.FormatCurrency(val));
			HomeLoanSettings.maxLoanAmount = val;
			break;
		case R.id.setting_min_term:
			val = ValidateValues(val, true, R.id.setting_min_term, R.id.setting_max_term,HomeLoanSettings.LoanTermLimit);
			text.setText(String.valueOf(val) +" years");
			HomeLoanSettings.minLoanTerm = val;
			break;
		case R.id.setting_max_term:
			val = ValidateValues(val, false, R.id.setting_min_term, R.id.setting_max_term,HomeLoanSettings.LoanTermLimit);
			text.setText(String.valueOf(val) +" years");
			HomeLoanSettings.maxLoanTerm = val;
			break;
		case R.id.setting_min_rate:
			val = ValidateValues(val, true, R.id.setting_min_rate, R.id.setting_max_rate,HomeLoanSettings.LoanRateLimit);
			text.setText(String.valueOf(val) +" %");
			HomeLoanSettings.minLoanRate = val;
			break;
		case R.id.setting_max_rate:
			val = ValidateValues(val, false, R.id.setting_min_rate, R.id.setting_max_rate,HomeLoanSettings.LoanRateLimit);
			text.setText(String.valueOf(val) +" %");
			HomeLoanSettings.maxLoanRate = val;
			break;
		case R.id.setting_minFixed_term:
			val = ValidateValues(val, true, R.id.setting_minFixed_term, R.id.setting_maxFixed_term,HomeLoanSettings.FixedTermLimit);
			text.setText(String.valueOf(val) +" years");
			HomeLoanSettings.minFixedTerm = val;
			break;
		case R.id.setting_maxFixed_term:
			val = ValidateValues(val, false, R.id.setting_minFixed_term, R.id.setting_maxFixed_term,HomeLoanSettings.FixedTermLimit);
			text.setText(String.valueOf(val) +" years");
			HomeLoanSettings.maxFixedTerm = val;
			break;
		case R.id.setting_minFixed_rate:
			val = ValidateValues(val, true, R.id.setting_minFixed_rate, R.id.setting_maxFixed_rate,HomeLoanSettings.FixedRateLimit);
			text.setText(String.valueOf(val) +" %");
			HomeLoanSettings.minFixedRate = val;
			break;
		case R.id.setting_maxFixed_rate:
			val = ValidateValues(val, false, R.id.setting_minFixed_rate, R.id.setting_maxFixed_rate,HomeLoanSettings.FixedRateLimit);
			text.setText(String.valueOf(val) +" %");
			HomeLoanSettings.maxFixedRate = val;
			break;
		case R.id.setting_minIntro_term:
			val = ValidateValues(val, true, R.id.setting_minIntro_term, R.id.setting_maxIntro_term,HomeLoanSettings.IntroTermLimit);
			text.setText(String.valueOf(val) +" years");
			HomeLoanSettings.minIntroTerm = val;
			break;
		case R.id.setting_maxIntro_term:
			val = ValidateValues(val, false, R.id.setting_minIntro_term, R.id.setting_maxIntro_term,HomeLoanSettings.IntroTermLimit);
			text.setText(String.valueOf(val) +" years");
			HomeLoanSettings.maxIntroTerm = val;
			break;
		case R.id.setting_minIntro_rate:
			val = ValidateValues(val, true, R.id.setting_minIntro_rate, R.id.setting_maxIntro_rate,HomeLoanSettings.IntroRateLimit);
			text.setText(String.valueOf(val) +" %");
			HomeLoanSettings.minIntroRate = val;
			break;
		case R.id.setting_maxIntro_rate:
			val = ValidateValues(val, false, R.id.setting_minIntro_rate, R.id.setting_maxIntro_rate,HomeLoanSettings.IntroRateLimit);
			text.setText(String.valueOf(val) +" %");
			HomeLoanSettings.maxIntroRate = val;
			break;
		
		// Ids outside the seven pairs leave both the field and the settings untouched.
		default:
			break;
		}	
	}

	/**
	 * Returns the value to keep. A maximum is held between the minimum field's value and the
	 * limit, and a minimum is held at or below the maximum field's value. The partner field's
	 * displayed text is cleared and compared with BigDecimal.
	 */
	private String ValidateValues(String val, boolean isMinimum,int idMin, int idMax, String limitValue) {
		if(!isMinimum)
		{			
			String minVal = Utility.ClearString(((EditText)findViewById(idMin)).getText().toString());
			// Only a strict excess triggers a change, so a value equal to the limit or to the
			// minimum is kept.
			boolean result1 = Utility.CompareBigValues(val,limitValue);
			boolean result2 = Utility.CompareBigValues(minVal,val);
			// The limit check wins over the minimum check. With limit 30 and min 10, a max of 40
			// becomes 30 and a max of 5 becomes 10.
			if(result1){
				ShowMessage("Value exceeded maximum limit");
				val = limitValue;
			}
			else
				if(result2)
				{
					ShowMessage("Value must be greater than minimum value");
					val = minVal;
				}
		}
		else
		{
			String maxVal = Utility.ClearString(((EditText)findViewById(idMax)).getText().toString());
			// In both cases a minimum falls back to the max field's value, not to the limit. For
			// example, min 35 with max 30 becomes 30.
			boolean res1 = Utility.CompareBigValues(val,limitValue);
			boolean res2 = Utility.CompareBigValues(val,maxVal);
			if(res1)
			{
				ShowMessage("Value exceeded maximum limit and it should be less than max value");
				val = maxVal;
			}
			else if(res2)
			{
				ShowMessage("Value must be less than maximum value");
				val = maxVal;
			}
		}
		return val;
	}
	/**
	 * Long toasts are used because each message explains why the typed value was replaced.
	 */
	private void ShowMessage(String text) {
		Utility.ShowToastMessage(Settings.this, text, Toast.LENGTH_LONG);
	}
	MenuItem.OnMenuItemClickListener menuItemClickListener= new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returning true marks the click as handled.
			ShowMainActivity();
			return true;
		}
	};
	/**
	 * Starting HomeLoan does not finish this Activity, so onStop, and with it SaveSettings, runs
	 * once HomeLoan covers it.
	 */
	void ShowMainActivity()
	{
		// The field still being edited loses its focus first, so its value is checked and kept.
		if (getWindow().getCurrentFocus() != null)
			getWindow().getCurrentFocus().clearFocus();
		// No extras are passed. The edited bounds travel only through HomeLoanSettings' static
		// fields and the stored preferences.
		Intent intent = new Intent(this, HomeLoan.class);        
		startActivity(intent);
	}
	
	/**
	 * Removes every key in the "HOMELOAN" store. A later RestoreSettings then keeps whatever the
	 * HomeLoanSettings fields hold at that moment.
	 */
	private void ClearPreferences()
	{
		SharedPreferences prefs = getSharedPreferences("HOMELOAN", 0);
		SharedPreferences.Editor editor = prefs.edit();
	    editor.clear();
	    editor.commit();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Other keys skip the navigation and go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			
			ShowMainActivity();
		}
		// The event is still passed to the superclass, so the platform's default back handling
		// also runs after HomeLoan is started.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Keeps the overall terms above the fixed and intro terms. All six term fields are read as
	 * integers, so each must hold whole years once cleared. Only the field that lost focus is
	 * corrected, and it is shown as a bare number that UpdateValue then reformats.
	 */
	private void ValidateTerm(EditText text) {
		int minTermVal = Integer.parseInt(Utility.ClearString(((EditText)findViewById(R.id.setting_min_term)).getText().toString()));
		int maxTermVal = Integer.parseInt(Utility.ClearString(((EditText)findViewById(R.id.setting_max_term)).getText().toString()));
		int minFixedTermVal = Integer.parseInt(Utility.ClearString(((EditText)findViewById(R.id.setting_minFixed_term)).getText().toString()));
		int minIntroTermVal = Integer.parseInt(Utility.ClearString(((EditText)findViewById(R.id.setting_minIntro_term)).getText().toString()));
		int maxFixedTermVal = Integer.parseInt(Utility.ClearString(((EditText)findViewById(R.id.setting_maxFixed_term)).getText().toString()));
		int maxIntroTermVal = Integer.parseInt(Utility.ClearString(((EditText)findViewById(R.id.setting_maxIntro_term)).getText().toString()));
		
		switch (text.getId()) {
		case R.id.setting_min_term:
			
			// Equal values pass. For example, min term 5 with min fixed 3 and min intro 7 becomes
			// 8, one above the larger of the two.
			if(minTermVal < minFixedTermVal || minTermVal < minIntroTermVal)
		    {
			// On a tie, minFixed + 1 is taken, which equals minIntro + 1.
			if(minFixedTermVal < minIntroTermVal)
				minTermVal = minIntroTermVal +1;
			else
				minTermVal = minFixedTermVal +1;
				
			ShowMessage("Minimum term must be greater that minimum fixed term and minimum intro term");
			((EditText)findViewById(R.id.setting_min_term)).setText(String.valueOf(minTermVal));
		    }
			
			break;
		case R.id.setting_max_term:
			// Works the same way as the minimum case. For example, max term 20 with max fixed 10
			// and max intro 25 becomes 26.
			if(maxTermVal < maxFixedTermVal || maxTermVal < maxIntroTermVal)
			{
			if(maxFixedTermVal < maxIntroTermVal)
				maxTermVal = maxIntroTermVal +1;
			else
				maxTermVal = maxFixedTermVal +1;
					
			ShowMessage("Maximum term must be greater that maximum fixed term and maximum intro term");
			((EditText)findViewById(R.id.setting_max_term)).setText(String.valueOf(maxTermVal));
			}
			
			break;
		case R.id.setting_minFixed_term:
			// The fixed term is set one below the overall term. For example, min fixed 10 with min
			// term 5 becomes 4.
			if(minFixedTermVal>minTermVal)
			{
				minFixedTermVal = minTermVal-1;
				
				// With a term of 0 the step down gives -1, so the value floors at 0.
				if(minFixedTermVal<0)
					minFixedTermVal = 0;
				ShowMessage("Minimum fixed term value must be less than min term value");
				((EditText)findViewById(R.id.setting_minFixed_term)).setText(String.valueOf(minFixedTermVal));
			}
			break;
		case R.id.setting_maxFixed_term:
			// For example, max fixed 35 with max term 30 becomes 29.
			if(maxFixedTermVal>maxTermVal)
			{
				maxFixedTermVal = maxTermVal-1;
				
				if(maxFixedTermVal<0)
					maxFixedTermVal = 0;
				ShowMessage("Maximum fixed term value must be less than max term value");
				((EditText)findViewById(R.id.setting_maxFixed_term)).setText(String.valueOf(maxFixedTermVal));
			}
			break;
		// Mirrors the fixed-term case. For example, min intro 6 with min term 5 becomes 4.
		case R.id.setting_minIntro_term:
			if(minIntroTermVal>minTermVal)
			{
				minIntroTermVal = minTermVal-1;
				
				if(minIntroTermVal<0)
					minIntroTermVal = 0;
				ShowMessage("Minimum intro term value must be less than min term value");
				((EditText)findViewById(R.id.setting_minIntro_term)).setText(String.valueOf(minIntroTermVal));
			}
			break;
		// For example, max intro 40 with max term 30 becomes 29, and a max term of 0 gives 0.
		case R.id.setting_maxIntro_term:
			if(maxIntroTermVal>maxTermVal)
			{
				maxIntroTermVal = maxTermVal-1;
				
				if(maxIntroTermVal<0)
					maxIntroTermVal = 0;
				ShowMessage("Maximum intro term value must be less than max term value");
				((EditText)findViewById(R.id.setting_maxIntro_term)).setText(String.valueOf(maxIntroTermVal));
			}
			break;
		// Amount and rate fields land here and change nothing, though the six term fields have
		// still been parsed.
		default:
			break;
		}
	}	
}
