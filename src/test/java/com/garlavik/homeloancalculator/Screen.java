package com.garlavik.homeloancalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** What a user does on any of the app's screens, for the tests of both calculators. */
public final class Screen {

    private Screen() {
    }

    public static void idle() {
        // Runs everything queued on the main looper, such as work posted by focus changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Mounts the external storage, which has a new folder in each test. The file provider keeps the
     * folder that it first saw, as in one run of the app, so it is made to look again.
     */
    public static void mountStorage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "sCache" is a private static field of FileProvider; this breaks if the library renames
        // it.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    /** Types into a field, then moves to the next one, as a user leaving the field does; returns the field's text. */
    public static String type(Activity screen, int id, String text, int next) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
        // Moving focus away runs the field's focus-change handling, where the value is checked and
        // reformatted. The text returned is the text after that handling.
        screen.findViewById(next).requestFocus();
        idle();
        return field.getText().toString();
    }

    /** Taps a slider where the given step lies, as a finger does; a step of -1 is the slider's end. */
    public static void drag(Activity screen, int id, int progress) {
        SeekBar bar = (SeekBar) screen.findViewById(id);
        // The progress as a fraction of max, with -1 giving 1.0. With max 40 and progress 10, the
        // tap lands a quarter of the way along the track inside the padding.
        float step = (progress < 0 ? bar.getMax() : progress) / (float) bar.getMax();
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * step;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point act as a tap, at mid-height of the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    /** Picks an item of the action bar menu. */
    public static void menu(Activity screen, int id) {
        // Goes through the window as a real menu pick does, so onOptionsItemSelected runs.
        screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        idle();
    }

    /** Clicks each help button and checks that it opens a dialog with its title. */
    public static void assertHelpDialogs(Activity screen, int[] buttons, String[] titles) {
        // buttons and titles are paired by index and must be the same length.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
            // Each dialog is closed before the next button opens its own.
            dialog.dismiss();
        }
    }
}
