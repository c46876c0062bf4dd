/*
 * Checks Main's two buttons. The home loan button opens HomeLoan. The borrow button stays locked
 * until the borrow_loan purchase is owned; the first click after that unlocks it, and only the
 * next click starts BorrowCalculator.
 */
package com.garlavik.homeloancalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.talterel.billing.util.IabHelper;
import com.talterel.borrowloancalculator.BorrowCalculator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void unpaid() {
        // Ownership set through IabHelper outlasts a test, so it is cleared to keep the next test
        // locked.
        IabHelper.setOwned("borrow_loan", false);
    }

    @Test
    public void startsLockedAndOpensHomeLoan() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        assertEquals("Unlock Calculator", ((Button) main.findViewById(R.id.btn_borrow_loan)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lock).getVisibility());

        main.findViewById(R.id.btn_home_loan).performClick();
        assertEquals(HomeLoan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void borrowStaysLockedUntilThePurchaseIsOwned() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Button borrow = (Button) main.findViewById(R.id.btn_borrow_loan);

        borrow.performClick();
        // No activity is started while the purchase is not owned.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Unlock Calculator", borrow.getText().toString());

        IabHelper.setOwned("borrow_loan", true);
        // The click that finds the purchase owned unlocks the button and hides the lock instead of
        // starting anything.
        borrow.performClick();
        assertEquals("Start Calculator", borrow.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.lock).getVisibility());

        borrow.performClick();
        assertEquals(BorrowCalculator.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOwnedPurchaseUnlocksOnStart() {
        // Ownership is set before Main is built, so the button shows as unlocked from the start.
        IabHelper.setOwned("borrow_loan", true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        assertEquals("Start Calculator", ((Button) main.findViewById(R.id.btn_borrow_loan)).getText().toString());
    }
}
