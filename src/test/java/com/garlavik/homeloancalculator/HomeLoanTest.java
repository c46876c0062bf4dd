/*
 * Drives the HomeLoan activity in Robolectric as a user would, and checks the results row, the
 * graph, details and e-mail pages, the help dialogs, the saved inputs and the menu. Each test
 * starts from the preferences written by savedInputs and builds the activity through start.
 * Typing, menus and looper idling go through Screen, so work posted to the main thread has run
 * before any assertion. enterLoan puts in the $300,000, 30-year, 6 % principal-and-interest loan
 * whose figures CalculatorTest checks on the calculator alone.
 */
package com.garlavik.homeloancalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.talterel.graphs.AreaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeLoanTest {

    private ActivityController<HomeLoan> controller;
    private HomeLoan home;

    /** Saved inputs as ContentFragment stores them: every test starts from a $0 variable loan. */
    @Before
    public void savedInputs() {
        // commit writes synchronously, so the activity built later in the test reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("HOMELOAN_DATA", 0).edit()
                .putString("LoanAmount", "0").putString("OngoingLaonTerm", "0").putString("OngoingRate", "0")
                .putString("OtherLoanTerm", "0").putString("OtherRate", "0").putString("LoanType", "Variable")
                .putString("RepaymentType", "InterestOnly").putString("RepaymentFrequency", "Monthly").commit();
    }

    private void start() {
        // setup runs create, start and resume and makes the window visible. The controller is kept
        // so a test can later pause, stop and destroy the activity.
        controller = Robolectric.buildActivity(HomeLoan.class).setup();
        home = controller.get();
        Screen.idle();
    }

    private EditText field(int id) {
        return (EditText) home.findViewById(id);
    }

    private void type(int id, String text, int next) {
        Screen.type(home, id, text, next);
    }

    private String result(int container, int text) {
        // Each result cell inflates the same label and value ids, so the lookup starts from the
        // cell's container rather than the whole window.
        return ((TextView) ((FrameLayout) home.findViewById(container)).findViewById(text)).getText().toString();
    }

    private void menu(int id) {
        Screen.menu(home, id);
    }

    /** $300,000 over 30 years at 6 %, principal and interest, monthly. */
    private void enterLoan() {
        start();
        // Each field hands focus to the next one so the field's leave-focus handling runs; the
        // rate field hands it back to the amount.
        type(R.id.text_amount, "300000", R.id.text_term);
        type(R.id.text_term, "30", R.id.text_rate);
        type(R.id.text_rate, "6", R.id.text_amount);
        home.findViewById(R.id.rbPI).performClick();
        Screen.idle();
    }

    @Test
    public void calculatesTheRepaymentsFromTheInputs() {
        enterLoan();

        assertEquals("Monthly Repayments", result(R.id.result1, R.id.lable_result));
        assertEquals("$1,798.65", result(R.id.result1, R.id.data_result));
        assertEquals("Total Interest", result(R.id.result3, R.id.lable_result));
        assertEquals("$347,514.57", result(R.id.result3, R.id.data_result));
        // A variable loan has no second rate, so the second result cell is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.result2).getVisibility());
        // Once focus leaves the field, the bare 30 is shown with its unit.
        assertEquals("30 years", field(R.id.text_term).getText().toString());

        // Choosing Fixed shows the second rate row and labels the other term Fixed Term.
        home.findViewById(R.id.rbFixed).performClick();
        Screen.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rowOtherRate2).getVisibility());
        assertEquals("Fixed Term", ((TextView) home.findViewById(R.id.view_other_term)).getText().toString());
        type(R.id.text_other_rate, "5", R.id.text_amount);
        // Once a fixed rate is entered, the second cell appears with the repayment at 5 %,
        // $1,610.46, as in CalculatorTest.
        assertEquals(View.VISIBLE, home.findViewById(R.id.result2).getVisibility());
        assertEquals("Fixed Monthly Repayments", result(R.id.result2, R.id.lable_result));
        assertEquals("$1,610.46", result(R.id.result2, R.id.data_result));
    }

    @Test
    public void graphPageShowsOwingAndPrinciple() {
        enterLoan();
        menu(R.id.action_graph);

        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        LinearLayout graph = (LinearLayout) home.findViewById(R.id.graphLayout);
        AreaView area = (AreaView) graph.getChildAt(0);
        assertEquals(2, area.series.size());
        assertEquals("Owing", area.series.get(0).title);
        // The first Owing point is the total owing at year 0, principal plus all interest; the
        // tolerance covers float rounding.
        assertEquals(647514.57f, area.series.get(0).y[0], 0.01f);
        assertEquals("Principle", area.series.get(1).title);
        // There is one x value a year for years 0 to 30.
        assertEquals(31, area.series.get(1).x.length);

        menu(R.id.action_data);
        type(R.id.text_amount, "275500", R.id.text_term);
        type(R.id.text_term, "20", R.id.text_rate);
        type(R.id.text_rate, "7.25", R.id.text_amount);
        menu(R.id.action_detail);
        menu(R.id.action_graph);
        area = (AreaView) graph.getChildAt(0);
        assertEquals(522596.6f, area.series.get(0).y[0], 0.01f);
        // There are 21 points, one for each of the years 0 to 20.
        assertEquals(21, area.series.get(1).x.length);

        menu(R.id.action_data);
        // The amount hands focus straight to the rate, so the 20-year term entered before stays.
        type(R.id.text_amount, "1", R.id.text_rate);
        type(R.id.text_rate, "0", R.id.text_amount);
        menu(R.id.action_graph);
        // A 360 × 640 bitmap gives the view a real canvas, and the shadow records the text drawn
        // on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        graph.getChildAt(0).draw(canvas);
        String labels = "";
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            // Each label is followed by a space, so " 0.28 " matches a whole label, not part of a
            // longer one.
            labels += shadowOf(canvas).getDrawnTextEvent(i).text + " ";
        }
        assertTrue(labels, labels.contains(" 0.28 "));
    }

    @Test
    public void detailsPageListsOneRowAYear() {
        enterLoan();
        menu(R.id.action_detail);

        LinearLayout rows = (LinearLayout) home.findViewById(R.id.detailLayout);
        // There is one row a year for years 0 to 30, and row 0 holds year 0 with the principal and
        // the total owing formatted as currency.
        assertEquals(31, rows.getChildCount());
        LinearLayout first = (LinearLayout) rows.getChildAt(0);
        assertEquals("0", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("$300,000.00", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("$647,514.57", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals("$17,899.78", ((TextView) first.getChildAt(3)).getText().toString());
    }

    @Test
    public void emailButtonWritesTheReportAndSharesIt() throws Exception {
        Screen.mountStorage();
        enterLoan();
        menu(R.id.action_detail);

        home.findViewById(R.id.btn_email_details).performClick();

        // The button starts a chooser that wraps the send intent, so the PDF intent is read from
        // the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri report = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The report comes as a content URI, as a file provider gives, and is opened through the
        // activity's content resolver.
        assertEquals("content", report.getScheme());
        PdfReader reader = new PdfReader(home.getContentResolver().openInputStream(report));
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        // Each label in the report is followed by two spaces, which these strings must match
        // exactly.
        assertTrue(text, text.contains("Loan amount:  $300,000"));
        assertTrue(text, text.contains("Loan term:  30 years"));
        assertTrue(text, text.contains("Principle and Interest"));
        assertTrue(text, text.contains("$1,798.65"));
        assertTrue(text, text.contains("$347,514.57"));
    }

    @Test
    public void eachHelpButtonOpensItsDialog() {
        start();
        // Buttons and titles are paired by index, so the two arrays must stay in the same order.
        int[] buttons = {R.id.home_help_type, R.id.home_help_amount, R.id.home_help_term, R.id.home_help_rate,
                R.id.home_help_other_term, R.id.home_help_other_rate, R.id.home_help_rep, R.id.home_help_rep_type};
        String[] titles = {"Has the loan an introductory or fixed period?", "Loan amount", "Loan length", "Interest rate",
                "Fixed rate period", "Fixed rate?", "Repayment frequency", "Repayment type"};
        Screen.assertHelpDialogs(home, buttons, titles);
    }

    /**
     * A fixed screen size gives the views real widths, which the width check at the end needs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inputsComeBackAfterARestart() {
        enterLoan();
        // The static fields are set to other values after the activity is destroyed, so the
        // restored figures can only come from the saved preferences.
        controller.pause().stop().destroy();
        HomeLoan.ContentData.LoanAmount = "0";
        HomeLoan.ContentData.RepaymentType = Constants.RepaymentType.InterestOnly;
        HomeLoan.ResultData.OnGoingMonthlyPayments = "0";
        HomeLoan.ResultData.TotalInterest = "0";

        start();
        assertEquals("$300,000", field(R.id.text_amount).getText().toString());
        assertEquals("6 %", field(R.id.text_rate).getText().toString());
        assertTrue(((RadioButton) home.findViewById(R.id.rbPI)).isChecked());
        assertEquals("$1,798.65", result(R.id.result1, R.id.data_result));
        for (int container : new int[] {R.id.result1, R.id.result3}) {
            TextView value = (TextView) home.findViewById(container).findViewById(R.id.data_result);
            // Each value must be wide enough for its whole text, so amounts are not clipped.
            assertTrue(value.getWidth() >= Layout.getDesiredWidth(value.getText(), value.getPaint()));
        }
    }

    @Test
    public void menuSwitchesPagesAndOpensSettings() {
        start();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        menu(R.id.action_detail);
        assertEquals(2, pager.getCurrentItem());
        menu(R.id.action_data);
        assertEquals(0, pager.getCurrentItem());

        menu(R.id.action_settings);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());

        // Settings is built with the intent it was started with, and its back action then leads to
        // HomeLoan.
        Settings screen = Robolectric.buildActivity(Settings.class, settings).setup().get();
        Screen.menu(screen, R.id.action_back);
        assertEquals(HomeLoan.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
