/*
 * Drives BorrowCalculator in Robolectric through its input sections, graph, details, report, help
 * dialogs, saved inputs, settings and menu. Before each test, savedInputs writes a blank
 * application to SHARED_BORROW_DATA; after it, defaultBounds puts the static BorrowLoanSettings
 * back, because both outlive a single test. enterApplication fills in the case most tests check: a
 * single applicant with no dependents, earning $100,000 a year, borrowing at 6 % over 30 years,
 * with personal expenses from the table. That case yields a borrow limit of $1,161,138.73.
 */
package com.talterel.borrowloancalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlavik.homeloancalculator.R;
import com.garlavik.homeloancalculator.Screen;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.talterel.graphs.AreaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** BorrowCalculator started directly, as after the purchase check: jobs 10 to 17. */
@RunWith(RobolectricTestRunner.class)
public class BorrowCalculatorTest {

    private ActivityController<BorrowCalculator> controller;
    private BorrowCalculator borrow;

    /** Saved inputs as BorrowContentFragment stores them: every test starts from a blank application. */
    @Before
    public void savedInputs() {
        // commit writes synchronously, so the activity built later reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_BORROW_DATA", 0).edit()
                .putString("InterestRate", "0").putString("LoanTerm", "0").putBoolean("IsJoint", false)
                .putString("NumberOfDependents", "0").putString("LoanRepayments", "0").putString("MySalary", "0")
                .putString("PartnerSalary", "0").putString("OtherIncome", "0").putString("PersonalExpenses", "0")
                .putString("CreditLimit", "0").putString("OtherExpenses", "0").putString("MySalaryFrequency", "Annualy")
                .putString("PartnerSalaryFrequency", "Annualy").putString("OtherIncomeFrequency", "Annualy")
                .putString("LoanRepaymentFrequency", "Annualy").commit();
    }

    @After
    public void defaultBounds() {
        // Tests change these statics, and without this reset a later test would see the changed
        // bounds.
        BorrowLoanSettings.maxMySalary = "10000000";
        BorrowLoanSettings.maxLoanTerm = "40";
        BorrowLoanSettings.maxInterestRate = "20";
        BorrowLoanSettings.minPersonalExpenses = "0";
        BorrowLoanSettings.minCredit = "0";
        BorrowLoanSettings.minLoanTerm = "0";
    }

    private void start() {
        controller = Robolectric.buildActivity(BorrowCalculator.class).setup();
        borrow = controller.get();
        Screen.idle();
    }

    private String text(int id) {
        return ((TextView) borrow.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        borrow.findViewById(id).performClick();
        Screen.idle();
    }

    private void type(int id, String value, int next) {
        Screen.type(borrow, id, value, next);
    }

    private void drag(int id, int progress) {
        Screen.drag(borrow, id, progress);
    }

    private void menu(int id) {
        Screen.menu(borrow, id);
    }

    /** 6 % over 30 years, single, no dependents, $100,000 a year, personal expenses from the table. */
    private void enterApplication() {
        start();
        // Each field hands focus to the next so that the field being left takes in its text.
        type(R.id.text_rate, "6", R.id.text_term);
        type(R.id.text_term, "30", R.id.text_dependents);
        // The income button opens the income section, which holds the salary field.
        click(R.id.btn_income);
        type(R.id.text_my_salary, "100000", R.id.text_other_income);
        click(R.id.btn_expenses);
        // Checking the box fills personal expenses from the table for the current dependents and
        // application type.
        click(R.id.chb_calculate_personal);
    }

    @Test
    public void calculatesTheBorrowLimitFromIncomeAndExpenses() {
        enterApplication();

        assertEquals(View.VISIBLE, borrow.findViewById(R.id.container_expenses).getVisibility());
        // Opening the expenses section hides the loan section, so only one of them shows.
        assertEquals(View.GONE, borrow.findViewById(R.id.container_loan).getVisibility());
        assertEquals("$1,371.72", text(R.id.text_personal_expenses));
        assertEquals("Income: $100,000.00", text(R.id.text_total_income_annual1));
        // Annual expenses are the monthly personal expenses times twelve: 1371.72 × 12 = 16460.64.
        assertEquals("Expenses: $16,460.64", text(R.id.text_total_expenses_annual1));
        assertEquals("Borrow Limit", text(R.id.lable_result1));
        assertEquals("$1,161,138.73", text(R.id.data_result1));
        assertEquals("Monthly Repayment", text(R.id.lable_result2));
        // This is the 30-year, 6 % monthly repayment on the limit. At 1798.65 per 300000, as for
        // the home loan, 1161138.73 × 1798.65 / 300000 ≈ 6961.61.
        assertEquals("$6,961.61", text(R.id.data_result2));

        click(R.id.btn_loan);
        // A joint application shows the partner's salary row in the income section.
        click(R.id.rbJointYes);
        click(R.id.btn_income);
        assertEquals(View.VISIBLE, borrow.findViewById(R.id.borrow_row_partner).getVisibility());
        // With spinner selection 1, the partner's 2000 counts twelve times a year: 100000 + 2000 ×
        // 12 = 124000.
        type(R.id.text_partner_salary, "2000", R.id.text_other_income);
        ((Spinner) borrow.findViewById(R.id.spinner_time_partner_salary)).setSelection(1);
        Screen.idle();
        assertEquals("$124,000.00", text(R.id.text_total_income_annual));

        // The step buttons move the term by one year and the rate by 0.01, and the rate is shown
        // with four decimals.
        click(R.id.term_dec);
        assertEquals("29 years", text(R.id.text_term));
        click(R.id.rate_inc);
        assertEquals("6.0100 %", text(R.id.text_rate));
    }

    @Test
    public void draggedDependentsFillThePersonalExpenses() {
        start();
        // Step 3 of the dependents slider gives three dependents.
        drag(R.id.sbDependents, 3);
        assertEquals("3", text(R.id.text_dependents));

        click(R.id.btn_expenses);
        click(R.id.chb_calculate_personal);
        // This is the same figure as the table's entry for three dependents in the next test.
        assertEquals("$2,853.33", text(R.id.text_personal_expenses));
    }

    @Test
    public void personalExpensesFollowTheTableByDependentsAndApplication() {
        start();
        click(R.id.btn_expenses);
        click(R.id.chb_calculate_personal);
        // These are the expenses for 0 to 6 dependents on a single application, and each check is
        // followed by one more dependent.
        String[] single = {"$1,371.72", "$1,883.96", "$2,368.64", "$2,853.33", "$3,338.01", "$3,578.01", "$3,818.01"};
        for (int dependents = 0; dependents < single.length; dependents++) {
            assertEquals(single[dependents], text(R.id.text_personal_expenses));
            click(R.id.dependents_inc);
        }

        // On a joint application, each dependent fewer lowers the expenses by 240 in this range.
        click(R.id.rbJointYes);
        click(R.id.dependents_dec);
        assertEquals("$4,407.56", text(R.id.text_personal_expenses));
        click(R.id.dependents_dec);
        assertEquals("$4,167.56", text(R.id.text_personal_expenses));
        click(R.id.dependents_dec);
        assertEquals("$3,927.56", text(R.id.text_personal_expenses));

        CheckBox box = (CheckBox) borrow.findViewById(R.id.chb_calculate_personal);
        click(R.id.chb_calculate_personal);
        // Unchecking the box stops the table from updating, so the last figure stays when
        // dependents change.
        assertFalse(box.isChecked());
        click(R.id.dependents_dec);
        assertEquals("$3,927.56", text(R.id.text_personal_expenses));
    }

    @Test
    public void graphPageGetsItsSeriesOnSelection() {
        enterApplication();
        menu(R.id.action_graph);

        // The graph menu item selects page 1 of the borrow pager.
        assertEquals(1, ((ViewPager) borrow.findViewById(R.id.borrow_pager)).getCurrentItem());
        AreaView area = (AreaView) ((LinearLayout) borrow.findViewById(R.id.graphLayout)).getChildAt(0);
        assertEquals("Owing", area.series.get(0).title);
        assertEquals("Principle", area.series.get(1).title);
        // The Principle series starts at the borrow limit. A float cannot hold 1161138.73 to the
        // cent, hence the tolerance of one dollar.
        assertEquals(1161138.73f, area.series.get(1).y[0], 1f);

        menu(R.id.action_data);
        click(R.id.btn_income);
        type(R.id.text_my_salary, "150000", R.id.text_other_income);
        menu(R.id.action_detail);
        // Passing through the details page makes the graph page selected again, which is when it
        // is expected to take its series from the new figures.
        menu(R.id.action_graph);
        area = (AreaView) ((LinearLayout) borrow.findViewById(R.id.graphLayout)).getChildAt(0);
        // A $150,000 salary raises the limit to about 1856103.8.
        assertEquals(1856103.8f, area.series.get(1).y[0], 1f);
    }

    @Test
    public void detailsPageListsOneRowAYear() {
        enterApplication();
        menu(R.id.action_detail);

        LinearLayout rows = (LinearLayout) borrow.findViewById(R.id.detailLayout);
        // There is one row a year for years 0 to 30, and the second cell of row 0 is the borrow
        // limit.
        assertEquals(31, rows.getChildCount());
        LinearLayout first = (LinearLayout) rows.getChildAt(0);
        assertEquals("$1,161,138.73", ((TextView) first.getChildAt(1)).getText().toString());
    }

    @Test
    public void emailButtonWritesTheReportAndSharesIt() throws Exception {
        Screen.mountStorage();
        enterApplication();
        menu(R.id.action_detail);

        click(R.id.btn_email_details);

        // The chooser wraps the send intent, which carries the report as a content URI in
        // EXTRA_STREAM.
        Intent chooser = shadowOf(borrow).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri report = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", report.getScheme());
        String text = new PdfTextExtractor(new PdfReader(borrow.getContentResolver().openInputStream(report))).getTextFromPage(1);
        assertTrue(text, text.contains("Borrowing loan report"));
        // The report prints the rate with four decimals and two spaces after each label, which
        // these strings must match exactly.
        assertTrue(text, text.contains("Interest rate:  6.0000 %"));
        assertTrue(text, text.contains("Income per year:  $100,000.00"));
        assertTrue(text, text.contains("Is joint application:  No"));
        assertTrue(text, text.contains("$1,161,138.73"));
        assertTrue(text, text.contains("$6,961.61"));
    }

    @Test
    public void eachHelpButtonOpensItsDialog() {
        start();
        // Buttons and titles are paired by index.
        int[] buttons = {R.id.borr_help_rate, R.id.borr_help_term, R.id.borr_help_type, R.id.borr_help_dep,
                R.id.borr_help_calc_pers, R.id.borr_help_pers_exp, R.id.borr_help_cred_rep, R.id.borr_help_other_exp};
        String[] titles = {"Interest rate", "Loan Term", "Application Type", "Dependants",
                "Calculate expenses", "Personal expenses", "Regular expenses", "Other expenses"};
        Screen.assertHelpDialogs(borrow, buttons, titles);
    }

    /**
     * A fixed screen size gives the views real widths for the final width check.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inputsComeBackAfterARestart() {
        enterApplication();
        controller.pause().stop().destroy();
        // The values are overwritten after destroy, so those seen after the restart can only come
        // from the saved preferences.
        BorrowCalculator.ContentData.MySalary = "0";
        BorrowCalculator.ContentData.PersonalExpenses = "0";
        BorrowCalculator.ResultData.BorrowAmount = "0";

        start();
        assertEquals("$100,000", text(R.id.text_my_salary));
        assertEquals("$1,371.72", text(R.id.text_personal_expenses));
        assertEquals("$1,161,138.73", text(R.id.data_result1));
        TextView limit = (TextView) borrow.findViewById(R.id.data_result1);
        // The limit's cell must be wide enough to show its whole text.
        assertTrue(limit.getWidth() >= Layout.getDesiredWidth(limit.getText(), limit.getPaint()));
    }

    @Test
    public void settingsBoundsAreSavedRestoredAndUsed() {
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
        // The same Settings activity holds the borrow bounds, and 200000 comes back as whole
        // dollars.
        assertEquals("$200,000", Screen.type(settings.get(), R.id.borr_setting_max_my_sal, "200000", R.id.borr_setting_min_my_sal));
        settings.pause().stop().destroy();

        // The static field is reset, so the next start must read the bound back from the
        // preferences.
        BorrowLoanSettings.maxMySalary = "10000000";
        Settings restored = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("$200,000", ((EditText) restored.findViewById(R.id.borr_setting_max_my_sal)).getText().toString());
        EditText minTerm = (EditText) restored.findViewById(R.id.borr_setting_min_term);
        minTerm.requestFocus();
        // The text is set without leaving the field, yet the back action still stores it.
        minTerm.setText("5");
        Screen.menu(restored, R.id.action_back);
        assertEquals("5", BorrowLoanSettings.minLoanTerm);

        start();
        // The end of the term slider is 40 years, the default maximum.
        drag(R.id.sbTerm, -1);
        assertEquals("40 years", text(R.id.text_term));
        click(R.id.btn_income);
        type(R.id.text_my_salary, "300000", R.id.text_other_income);
        // The salary is cut back to the 200000 bound with a toast, and ContentData keeps the bare
        // number.
        assertEquals("Value exceed maximum limit of 200000.0. Please go to Settings and update values accordingly.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("$200,000", text(R.id.text_my_salary));
        assertEquals("200000", BorrowCalculator.ContentData.MySalary);
    }

    @Test
    public void eachBoundIsCheckedAgainstItsPairAndLimit() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Each case holds a field id, the typed text, the text expected after leaving the field
        // and the toast. The ids are kept as strings to fit the array and parsed back.
        String[][] cases = {
                {"" + R.id.borr_setting_max_term, "-1", "0 years", "Value must be greater than minimum value"},
                {"" + R.id.borr_setting_max_rate, "150", "100 %", "Value exceeded maximum limit"},
                {"" + R.id.borr_setting_min_pers_exp, "20000", "$10,000", "Value must be less than maximum value"},
                {"" + R.id.borr_setting_min_cred_pay, "2000000000000000000", "$100,000", "Value exceeded maximum limit and it should be less than max value"},
        };
        for (String[] c : cases) {
            // Focus goes to the minimum salary field each time, so every case leaves its field and
            // is checked.
            assertEquals(c[2], Screen.type(settings, Integer.parseInt(c[0]), c[1], R.id.borr_setting_min_my_sal));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void menuSwitchesPagesAndOpensSettings() {
        start();
        ViewPager pager = (ViewPager) borrow.findViewById(R.id.borrow_pager);
        menu(R.id.action_detail);
        assertEquals(2, pager.getCurrentItem());
        menu(R.id.action_data);
        assertEquals(0, pager.getCurrentItem());

        menu(R.id.action_settings);
        Intent intent = shadowOf(borrow).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());

        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        Screen.menu(settings, R.id.action_back);
        // When started with BorrowCalculator's intent, the back action of the shared Settings
        // leads back to BorrowCalculator, not HomeLoan.
        assertEquals(BorrowCalculator.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
