package com.garlavik.homeloancalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does on any of the app's screens, for the tests of both calculators. */
public final class Screen {

    private Screen() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field, then moves to the next one, as a user leaving the field does; returns the field's text. */
    public static String type(Activity screen, int id, String text, int next) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
        screen.findViewById(next).requestFocus();
        idle();
        return field.getText().toString();
    }

    /** Picks an item of the action bar menu. */
    public static void menu(Activity screen, int id) {
        screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        idle();
    }

    /** Clicks each help button and checks that it opens a dialog with its title. */
    public static void assertHelpDialogs(Activity screen, int[] buttons, String[] titles) {
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
            dialog.dismiss();
        }
    }
}
