/*
 * Edits eight pairs of minimum and maximum bounds (credit, my salary, partner salary, other
 * income, personal expenses, other expenses, interest rate and loan term), which are held as
 * strings in static fields of BorrowLoanSettings and persisted in the BORROW_LOAN shared
 * preferences. onCreate first loads any stored values over the current statics, then fills every
 * field with formatted text. One shared focus listener strips formatting when a field is entered.
 * When the field is left, it fills in 0 for blank text, checks the value against its partner field
 * and a fixed limit, reformats it and writes it back to its static. onStop writes all sixteen
 * statics to preferences. Leaving through the back key or the back menu item first clears focus,
 * so the field being edited is checked before the calculator activity starts.
 */
package com.talterel.borrowloancalculator;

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

import com.garlavik.homeloancalculator.R;

public class Settings extends Activity {
	
	/**
	 * One listener serves all sixteen fields and tells them apart only by view id inside
	 * UpdateValue, so a new field needs both a registration in onCreate and a case in that switch.
	 */
	View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        	
        	// When focus is lost check that the text field
        	// has valid values.
        	if (!hasFocus) { 
            	EditText editTextObj = (EditText) v;
            	HideKeyboard(v);
            	// The blank check must run before UpdateValue, which parses the text as a decimal,
            	// so an emptied field is treated as 0 rather than as an empty string.
            	ValidateEmptyField(editTextObj);
            	UpdateValue(v.getId(), editTextObj);
            } else {
            	// Entering any field raises the shared flag, even if the user then leaves the
            	// value unchanged.
            	BorrowLoanSettings.ValuesChanged=true;
            	EditText editTextObj = (EditText) v;
            	// ClearString removes "$", ",", "%", spaces and the letters of "years", so
            	// "$12,500.00" becomes "12500.00" and "30 years" becomes "30" for plain numeric
            	// editing.
            	editTextObj.setText(Utility.ClearString(editTextObj.getText().toString()));
            	// Puts the cursor after the last character so that typing appends to the value.
            	editTextObj.setSelection(editTextObj.getText().toString().length());
            }
        }
    };
    
    /**
     * Maps a field id to its partner field, its limit and its static field. Min ids pass true, so
     * ValidateValues compares them against the max partner, and max ids pass false. The text is
     * stripped of formatting first because ValidateValues parses it as a BigDecimal.
     */
    private void UpdateValue(int id, EditText editTextObj)
    {
    	String inString= String.valueOf(editTextObj.getText());
    	inString= Utility.ClearString(inString);
    	switch (id) {
        case R.id.borr_setting_max_cred_pay:
        	// Currency bounds are stored as plain numbers but shown through FormatCurrency, which
        	// rounds to cents and groups thousands: a stored "1234567.5" is shown as
        	// "$1,234,567.50".
        	inString= ValidateValues(inString, false, R.id.borr_setting_min_cred_pay, R.id.borr_setting_max_cred_pay, BorrowLoanSettings.CreditLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.maxCredit= inString;
            break;
        case R.id.borr_setting_max_my_sal:
        	inString= ValidateValues(inString, false, R.id.borr_setting_min_my_sal, R.id.borr_setting_max_my_sal, BorrowLoanSettings.MySalaryLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.maxMySalary= inString;
            break;
        case R.id.borr_setting_max_other_exp:
        	inString= ValidateValues(inString, false, R.id.borr_setting_min_other_exp, R.id.borr_setting_max_other_exp, BorrowLoanSettings.OtherExpensesLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.maxOtherExpenses= inString;
            break;
        case R.id.borr_setting_max_other_income:
        	inString= ValidateValues(inString, false, R.id.borr_setting_min_other_income, R.id.borr_setting_max_other_income, BorrowLoanSettings.OtherIncomeLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.maxOtherIncome= inString;
            break;
        case R.id.borr_setting_max_part_sal:
        	inString= ValidateValues(inString, false, R.id.borr_setting_min_part_sal, R.id.borr_setting_max_part_sal, BorrowLoanSettings.PartnerSalaryLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.maxPartnerSalary= inString;
            break;
        case R.id.borr_setting_max_pers_exp:
        	inString= ValidateValues(inString, false, R.id.borr_setting_min_pers_exp, R.id.borr_setting_max_pers_exp, BorrowLoanSettings.PersonalExpensesLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.maxPersonalExpenses= inString;
            break;
        case R.id.borr_setting_max_rate:
        	inString= ValidateValues(inString, false, R.id.borr_setting_min_rate, R.id.borr_setting_max_rate, BorrowLoanSettings.InterestRateLimit);
        	// Rate and term fields are not currency. They only get a " %" or " years" suffix,
        	// which ClearString strips again the next time the field gains focus.
        	editTextObj.setText(String.valueOf(inString) + " %");
        	BorrowLoanSettings.maxInterestRate= inString;
            break;
        case R.id.borr_setting_max_term:
        	inString= ValidateValues(inString, false, R.id.borr_setting_min_term, R.id.borr_setting_max_term, BorrowLoanSettings.LoanTermLimit);
        	editTextObj.setText(String.valueOf(inString) + " years");
        	BorrowLoanSettings.maxLoanTerm= inString;
            break;
        case R.id.borr_setting_min_cred_pay:
        	// For a min field, the partner read inside ValidateValues is the max field's current
        	// on-screen text, not the static, so the check uses whatever that field shows at that
        	// moment.
        	inString= ValidateValues(inString, true, R.id.borr_setting_min_cred_pay, R.id.borr_setting_max_cred_pay, BorrowLoanSettings.CreditLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.minCredit= inString;
            break;
        case R.id.borr_setting_min_my_sal:
        	inString= ValidateValues(inString, true, R.id.borr_setting_min_my_sal, R.id.borr_setting_max_my_sal, BorrowLoanSettings.MySalaryLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.minMySalary= inString;
            break;
        case R.id.borr_setting_min_other_exp:
        	inString= ValidateValues(inString, true, R.id.borr_setting_min_other_exp, R.id.borr_setting_max_other_exp, BorrowLoanSettings.OtherExpensesLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.minOtherExpenses= inString;
            break;
        case R.id.borr_setting_min_other_income:
        	inString= ValidateValues(inString, true, R.id.borr_setting_min_other_income, R.id.borr_setting_max_other_income, BorrowLoanSettings.OtherIncomeLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.minOtherIncome= inString;
            break;
        case R.id.borr_setting_min_part_sal:
        	inString= ValidateValues(inString, true, R.id.borr_setting_min_part_sal, R.id.borr_setting_max_part_sal, BorrowLoanSettings.PartnerSalaryLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.minPartnerSalary= inString;
            break;
        case R.id.borr_setting_min_pers_exp:
        	inString= ValidateValues(inString, true, R.id.borr_setting_min_pers_exp, R.id.borr_setting_max_pers_exp, BorrowLoanSettings.PersonalExpensesLimit);
        	editTextObj.setText(Utility.FormatCurrency(inString));
        	BorrowLoanSettings.minPersonalExpenses= inString;
            break;
        case R.id.borr_setting_min_rate:
        	inString= ValidateValues(inString, true, R.id.borr_setting_min_rate, R.id.borr_setting_max_rate, BorrowLoanSettings.InterestRateLimit);
        	editTextObj.setText(String.valueOf(inString) + " %");
        	BorrowLoanSettings.minInterestRate= inString;
            break;
        case R.id.borr_setting_min_term:
        	inString= ValidateValues(inString, true, R.id.borr_setting_min_term, R.id.borr_setting_max_term, BorrowLoanSettings.LoanTermLimit);
        	editTextObj.setText(String.valueOf(inString) + " years");
        	BorrowLoanSettings.minLoanTerm= inString;
            break;
        }
    }
    
    // Initialization of action menu listener
    MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
         
        	// Takes the same path as the back key: focus is cleared, then the calculator is
        	// started.
        	ShowMainActivity();

        	// Returning true marks the click as handled.
        	return true;
        }
    };
    
    void ShowMainActivity()
    {
    	// The field still being edited loses its focus first, so its value is checked and kept.
    	if (getWindow().getCurrentFocus() != null)
    		getWindow().getCurrentFocus().clearFocus();
    	// Explicit intent to BorrowCalculator. This activity is not finished here, so onStop runs
    	// once the calculator covers it, and that is what saves the settings.
    	Intent intent = new Intent(this, BorrowCalculator.class);
    	 startActivity(intent);
    }
    void HideKeyboard(View v)
    {
    	// The view supplies the window token the input method manager needs to close the keyboard.
    	Utility.HideSoftKeyboard(this, v);
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the lookups below, or findViewById finds none of the
		// fields.
		setContentView(R.layout.borrow_settings);
		
		((EditText)findViewById(R.id.borr_setting_max_my_sal)).setOnFocusChangeListener(this.onFocusChange);		
		((EditText)findViewById(R.id.borr_setting_max_cred_pay)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_max_other_exp)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_max_other_income)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_max_part_sal)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_max_pers_exp)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_max_rate)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_max_term)).setOnFocusChangeListener(this.onFocusChange);
		
		((EditText)findViewById(R.id.borr_setting_min_my_sal)).setOnFocusChangeListener(this.onFocusChange);		
		((EditText)findViewById(R.id.borr_setting_min_cred_pay)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_min_other_exp)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_min_other_income)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_min_part_sal)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_min_pers_exp)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_min_rate)).setOnFocusChangeListener(this.onFocusChange);
		((EditText)findViewById(R.id.borr_setting_min_term)).setOnFocusChangeListener(this.onFocusChange);
		
		// Restoring before filling the fields makes InitializeValues show the stored bounds rather
		// than the in-memory defaults.
		RestoreSettings();
	 	InitializeValues();
		
	}

	//Initialize text fields from global
	//values.
	private void InitializeValues() {
		
		((EditText)findViewById(R.id.borr_setting_min_my_sal)).setText(Utility.FormatCurrency(BorrowLoanSettings.minMySalary));		
		((EditText)findViewById(R.id.borr_setting_min_cred_pay)).setText(Utility.FormatCurrency(BorrowLoanSettings.minCredit));
		((EditText)findViewById(R.id.borr_setting_min_other_exp)).setText(Utility.FormatCurrency(BorrowLoanSettings.minOtherExpenses));
		((EditText)findViewById(R.id.borr_setting_min_other_income)).setText(Utility.FormatCurrency(BorrowLoanSettings.minOtherIncome));
		((EditText)findViewById(R.id.borr_setting_min_part_sal)).setText(Utility.FormatCurrency(BorrowLoanSettings.minPartnerSalary));
		((EditText)findViewById(R.id.borr_setting_min_pers_exp)).setText(Utility.FormatCurrency(BorrowLoanSettings.minPersonalExpenses));
				
		((EditText)findViewById(R.id.borr_setting_max_my_sal)).setText(Utility.FormatCurrency(BorrowLoanSettings.maxMySalary));		
		((EditText)findViewById(R.id.borr_setting_max_cred_pay)).setText(Utility.FormatCurrency(BorrowLoanSettings.maxCredit));
		((EditText)findViewById(R.id.borr_setting_max_other_exp)).setText(Utility.FormatCurrency(BorrowLoanSettings.maxOtherExpenses));
		((EditText)findViewById(R.id.borr_setting_max_other_income)).setText(Utility.FormatCurrency(BorrowLoanSettings.maxOtherIncome));
		((EditText)findViewById(R.id.borr_setting_max_part_sal)).setText(Utility.FormatCurrency(BorrowLoanSettings.maxPartnerSalary));
		((EditText)findViewById(R.id.borr_setting_max_pers_exp)).setText(Utility.FormatCurrency(BorrowLoanSettings.maxPersonalExpenses));		
				
		((EditText)findViewById(R.id.borr_setting_max_term)).setText(String.valueOf(BorrowLoanSettings.maxLoanTerm) + " years");
		((EditText)findViewById(R.id.borr_setting_min_term)).setText(String.valueOf(BorrowLoanSettings.minLoanTerm) + " years");
		
		((EditText)findViewById(R.id.borr_setting_min_rate)).setText(String.valueOf(BorrowLoanSettings.minInterestRate) + " %");
		((EditText)findViewById(R.id.borr_setting_max_rate)).setText(String.valueOf(BorrowLoanSettings.maxInterestRate) + " %");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		  getMenuInflater().inflate(R.menu.settings, menu);
		  // The action bar's back item reuses the menu listener, so it behaves like the back key.
		  menu.findItem(R.id.action_back).setOnMenuItemClickListener(this.menuItemClickListener);
		  // Returning true lets the menu be shown.
		  return true;
	}

	@Override
    protected void onStop(){
       // Every bound is written on each stop, whether or not any field changed, so preferences
       // always mirror the statics.
       super.onStop();
       SaveSettings();
    }
	
	//Save application settings in preferences
	//for later use.
	private void SaveSettings() {
		
		// RestoreSettings and ClearPreferences use the same file name and mode, and the key names
		// written here must match the ones read there.
		SharedPreferences settings = getSharedPreferences("BORROW_LOAN", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("maxCredit", BorrowLoanSettings.maxCredit);
		editor.putString("minCredit", BorrowLoanSettings.minCredit);
		
		editor.putString("maxMySalary", BorrowLoanSettings.maxMySalary);
		editor.putString("minMySalary", BorrowLoanSettings.minMySalary);
		
		editor.putString("maxOtherExpenses", BorrowLoanSettings.maxOtherExpenses);
		editor.putString("minOtherExpenses", BorrowLoanSettings.minOtherExpenses);
		
		editor.putString("maxOtherIncome", BorrowLoanSettings.maxOtherIncome);
		editor.putString("minOtherIncome", BorrowLoanSettings.minOtherIncome);
		
		editor.putString("maxPartnerSalary", BorrowLoanSettings.maxPartnerSalary);
		editor.putString("minPartnerSalary", BorrowLoanSettings.minPartnerSalary);
		
		editor.putString("maxPersonalExpenses", BorrowLoanSettings.maxPersonalExpenses);
		editor.putString("minPersonalExpenses", BorrowLoanSettings.minPersonalExpenses);
		
		editor.putString("maxLoanTerm", BorrowLoanSettings.maxLoanTerm);
		editor.putString("minLoanTerm", BorrowLoanSettings.minLoanTerm);
		
		editor.putString("minInterestRate", BorrowLoanSettings.minInterestRate);
		editor.putString("maxInterestRate", BorrowLoanSettings.maxInterestRate);
		// Commit the edits!
		editor.commit();
	}
	
	private void RestoreSettings() {
		
		// Each getString falls back to the value already in the static field, so a key that was
		// never saved leaves that bound as it was.
		SharedPreferences settings = getSharedPreferences("BORROW_LOAN", MODE_PRIVATE);		
		// get value
		BorrowLoanSettings.minMySalary= settings.getString("minMySalary", BorrowLoanSettings.minMySalary);
		BorrowLoanSettings.minCredit= settings.getString("minCredit", BorrowLoanSettings.minCredit);
		BorrowLoanSettings.minOtherExpenses= settings.getString("minOtherExpenses", BorrowLoanSettings.minOtherExpenses);
		BorrowLoanSettings.minOtherIncome= settings.getString("minOtherIncome", BorrowLoanSettings.minOtherIncome);
		BorrowLoanSettings.minPartnerSalary= settings.getString("minPartnerSalary", BorrowLoanSettings.minPartnerSalary);
		BorrowLoanSettings.minPersonalExpenses= settings.getString("minPersonalExpenses", BorrowLoanSettings.minPersonalExpenses);
		
		BorrowLoanSettings.maxMySalary= settings.getString("maxMySalary", BorrowLoanSettings.maxMySalary);
		BorrowLoanSettings.maxCredit= settings.getString("maxCredit", BorrowLoanSettings.maxCredit);
		BorrowLoanSettings.maxOtherExpenses= settings.getString("maxOtherExpenses", BorrowLoanSettings.maxOtherExpenses);
		BorrowLoanSettings.maxOtherIncome= settings.getString("maxOtherIncome", BorrowLoanSettings.maxOtherIncome);
		BorrowLoanSettings.maxPartnerSalary= settings.getString("maxPartnerSalary", BorrowLoanSettings.maxPartnerSalary);
		BorrowLoanSettings.maxPersonalExpenses= settings.getString("maxPersonalExpenses", BorrowLoanSettings.maxPersonalExpenses);
				
		BorrowLoanSettings.maxLoanTerm= settings.getString("maxLoanTerm", BorrowLoanSettings.maxLoanTerm);
		BorrowLoanSettings.minLoanTerm= settings.getString("minLoanTerm", BorrowLoanSettings.minLoanTerm);
		
		BorrowLoanSettings.minInterestRate= settings.getString("minInterestRate", BorrowLoanSettings.minInterestRate);
		BorrowLoanSettings.maxInterestRate= settings.getString("maxInterestRate", BorrowLoanSettings.maxInterestRate);

	}
	
	/*
	 * This function validates max and min values.
	 * e.g Max value cannot be lower than min value and
	 * min value cannot be higher than max value.
	 */
	private String ValidateValues(String inString, boolean minimum, int minId, int maxId, String limitValue) {
		
	
		String compareString="";
		
		// If it is maximum value verify with 
		// minimum value for validation.
		if (!minimum)
		{
			// A max value is checked against the fixed limit first and only then against the min
			// field. Equal min and max pass, because only a strictly greater min triggers a
			// change. Example: min field "$2,000" and entry "1500". The limit is not exceeded, but
			// 2000 > 1500, so the max becomes 2000. Both strings must parse as decimals once
			// cleared.
			compareString= ((EditText)findViewById(minId)).getText().toString();
			compareString= Utility.ClearString(compareString);
			boolean resultLimit= Utility.CompareBigValues(inString, limitValue);
			boolean result= Utility.CompareBigValues(compareString, inString);
			if (resultLimit)
			{
				ShowMessage("Value exceeded maximum limit");
				// Above the limit, the max is replaced by the limit itself, and the min check is
				// skipped.
				inString= limitValue;
			} else if (result)
			{
				ShowMessage("Value must be greater than minimum value");
				inString= compareString;
			}
		}
		else
		{
			// If it is minimum value verify with 
			// maximum value.
			compareString= ((EditText)findViewById(maxId)).getText().toString();
			// For a min value, both checks replace it with the max field's value, even when it is
			// the limit that was exceeded. Example: max field "$50,000" and min entry 60000 give
			// 50000 either way.
			compareString= Utility.ClearString(compareString);
			
			boolean resultLimit= Utility.CompareBigValues(inString, limitValue);
			boolean result= Utility.CompareBigValues(inString, compareString);
			if (resultLimit)
			{
				ShowMessage("Value exceeded maximum limit and it should be less than max value");
				inString= compareString;
			} else if (result)
			{
				ShowMessage("Value must be less than maximum value");
				inString= compareString;
			}
		}
		// The entry comes back unchanged when neither check fires, and the caller both displays
		// and stores whatever is returned.
		return inString;
	}

	private void ShowMessage( String text)
	{
		// The message is shown centered for Toast.LENGTH_LONG through the shared helper.
		Utility.ShowToastMessage(Settings.this, text, Toast.LENGTH_LONG);
	}
	
	private void ClearPreferences()
	{
		// Removes every key from the BORROW_LOAN file, so a later RestoreSettings keeps whatever
		// the statics already hold.
		SharedPreferences prefs = getSharedPreferences("BORROW_LOAN", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event ){
	    // Only the calculator is started here; the event still goes to the default handler.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	ShowMainActivity();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private void ValidateEmptyField(EditText editText)
	{
		// Only blank or whitespace-only text is replaced. The "0" then flows through UpdateValue
		// and, for a currency field, is shown as "$0".
		String text= editText.getText().toString();
		// If the text view is empty assign 0.
		if (text.trim().length()==0)
		{
			editText.setText("0");
		}	
	}
}
