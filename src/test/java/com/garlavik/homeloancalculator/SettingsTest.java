/*
 * Drives the Settings activity and HomeLoan against the static bounds in HomeLoanSettings.
 * Settings checks a bound as focus leaves its field and corrects an out-of-range value with a
 * toast. It stores the bare number in the HOMELOAN preferences and reads it back on the next
 * start. HomeLoan then holds its inputs and sliders within those bounds. The static fields outlive
 * a test, so defaultBounds puts them back after each one.
 */
package com.garlavik.homeloancalculator;

import static org.junit.Assert.assertEquals;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home loan settings: bounds validated, saved and restored, and the calculator's term cross-checks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void defaultBounds() {
        HomeLoanSettings.maxLoanAmount = "1000000";
        HomeLoanSettings.minLoanTerm = "0";
        HomeLoanSettings.maxLoanTerm = "40";
        HomeLoanSettings.minFixedTerm = "0";
        HomeLoanSettings.minLoanRate = "0";
    }

    @Test
    public void boundsAreSavedRestoredAndUsedByTheCalculator() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        assertEquals("$1,000,000", ((EditText) settings.findViewById(R.id.setting_max_amount)).getText().toString());

        // The settings field shows whole dollars, without cents.
        assertEquals("$500,000", Screen.type(settings, R.id.setting_max_amount, "500000", R.id.setting_min_amount));
        controller.pause().stop().destroy();
        // The preference holds the bare number, not the text shown in the field.
        assertEquals("500000", RuntimeEnvironment.getApplication().getSharedPreferences("HOMELOAN", 0).getString("maxLoanAmount", null));

        // The static field is reset, so the value seen on the next start must come from the
        // preferences.
        HomeLoanSettings.maxLoanAmount = "1000000";
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("$500,000", ((EditText) settings.findViewById(R.id.setting_max_amount)).getText().toString());
        EditText maxTerm = (EditText) settings.findViewById(R.id.setting_max_term);
        maxTerm.requestFocus();
        // The text is set without leaving the field, yet the back action still stores it in
        // maxLoanTerm.
        maxTerm.setText("35");
        Screen.menu(settings, R.id.action_back);
        assertEquals("35", HomeLoanSettings.maxLoanTerm);

        HomeLoan home = Robolectric.buildActivity(HomeLoan.class).setup().get();
        // 600000 is cut back to the 500000 bound, shown with cents in the calculator, and the
        // toast gives the bound as a double.
        assertEquals("$500,000.00", Screen.type(home, R.id.text_amount, "600000", R.id.text_term));
        assertEquals("Value exceed maximum limit of 500000.0. Please go to Settings and update values accordingly.",
                ShadowToast.getTextOfLatestToast());
        // At the bound, the amount slider sits at 100.
        assertEquals(100, ((SeekBar) home.findViewById(R.id.sbAmount)).getProgress());
    }

    @Test
    public void eachBoundIsCheckedAgainstItsPairAndLimit() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        // A negative maximum falls below the minimum and is reset to $0.
        assertEquals("$0", Screen.type(settings, R.id.setting_max_amount, "-5", R.id.setting_min_amount));
        assertEquals("Value must be greater than minimum value", ShadowToast.getTextOfLatestToast());
        // 500 years passes the term limit and is cut to 100.
        assertEquals("100 years", Screen.type(settings, R.id.setting_max_term, "500", R.id.setting_min_term));
        assertEquals("Value exceeded maximum limit", ShadowToast.getTextOfLatestToast());
        assertEquals("20 %", Screen.type(settings, R.id.setting_min_rate, "30", R.id.setting_max_rate));
        assertEquals("Value must be less than maximum value", ShadowToast.getTextOfLatestToast());
        // When the value fails both checks, the combined message is shown.
        assertEquals("20 %", Screen.type(settings, R.id.setting_min_rate, "200", R.id.setting_max_rate));
        assertEquals("Value exceeded maximum limit and it should be less than max value", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loanTermsStayLongerThanFixedAndIntroTerms() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        // A maximum term of 8 is refused, and 11 years is put in its place.
        assertEquals("11 years", Screen.type(settings, R.id.setting_max_term, "8", R.id.setting_min_term));
        assertEquals("Maximum term must be greater that maximum fixed term and maximum intro term", ShadowToast.getTextOfLatestToast());
        assertEquals("0 years", Screen.type(settings, R.id.setting_minFixed_term, "3", R.id.setting_min_term));
        // With the default minimum term of 0, a minimum fixed term of 3 is not below it and falls
        // back to 0.
        assertEquals("Minimum fixed term value must be less than min term value", ShadowToast.getTextOfLatestToast());
        Screen.type(settings, R.id.setting_min_term, "5", R.id.setting_minFixed_term);
        // Once the minimum term is 5, a minimum fixed term of 7 is brought down to 4, one below
        // it.
        assertEquals("4 years", Screen.type(settings, R.id.setting_minFixed_term, "7", R.id.setting_min_term));
    }

    @Test
    public void fixedTermAndLoanTermPushEachOther() {
        // A 6-year Fixed loan with a 3-year fixed period is saved, and the activity reads it on
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("HOMELOAN_DATA", 0).edit()
                .putString("OngoingLaonTerm", "6").putString("OtherLoanTerm", "3").putString("LoanType", "Fixed").commit();
        HomeLoan home = Robolectric.buildActivity(HomeLoan.class).setup().get();

        // A fixed term of 8 pushes the loan term to 9, one year longer, in the field, in
        // ContentData and on the term slider.
        assertEquals("8 years", Screen.type(home, R.id.text_other_term, "8", R.id.text_amount));
        assertEquals("9 years", ((EditText) home.findViewById(R.id.text_term)).getText().toString());
        assertEquals("9", HomeLoan.ContentData.OngoingLoanTerm);
        assertEquals(9, ((SeekBar) home.findViewById(R.id.sbTerm)).getProgress());

        Screen.type(home, R.id.text_term, "6", R.id.text_amount);
        // Cutting the loan term to 6 pulls the fixed term to 5, one year shorter, and a loan term
        // of 0 brings it to 0.
        assertEquals("5 years", ((EditText) home.findViewById(R.id.text_other_term)).getText().toString());
        Screen.type(home, R.id.text_term, "0", R.id.text_amount);
        assertEquals("0 years", ((EditText) home.findViewById(R.id.text_other_term)).getText().toString());

        HomeLoanSettings.minLoanTerm = "5";
        HomeLoanSettings.minFixedTerm = "2";
        home = Robolectric.buildActivity(HomeLoan.class).setup().get();
        Screen.idle();
        // A step of -1 taps the slider's end, which gives the 40-year maximum term.
        Screen.drag(home, R.id.sbTerm, -1);
        assertEquals("40", HomeLoan.ContentData.OngoingLoanTerm);
        Screen.drag(home, R.id.sb_fixed_term, -1);
        // The end of the fixed-term slider gives 10 years.
        assertEquals("10 years", ((EditText) home.findViewById(R.id.text_other_term)).getText().toString());
    }
}
