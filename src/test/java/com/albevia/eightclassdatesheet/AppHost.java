package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the tests and the start need of Robolectric as the app's host. */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Brings the server stand-in up and lets Retrofit take its Android platform, which hands
     * callbacks to the main thread as on a device: Retrofit tells Android by the VM's name.
     */
    public static void start() throws Exception {
        StubServer.start();
        String vmName = System.getProperty("java.vm.name");
        // Class.forName initializes retrofit2.Platform, so its static setup runs while the name
        // reads Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            // The real name is restored in finally, even if loading fails.
            System.setProperty("java.vm.name", vmName);
        }
    }

    /** Runs the main looper until the condition holds, for 15 seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 50 ms, so 15 s. The sleep lets network threads progress in real
        // time, and idleFor runs what they posted to the paused main looper.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more, so a condition still false after the limit fails the test.
        assertTrue(condition.call());
    }

    /** Taps the grid's item at the position as a finger would: down, then up over it. */
    public static void tap(RecyclerView grid, int position) {
        // The item must be laid out, or findViewByPosition returns null.
        View item = grid.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well inside the long-press timeout, so it reads as a
        // click.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The view posts its click to the main looper on ACTION_UP, so it only runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog latestDialog() {
        // Casts to the AppCompat AlertDialog, so a platform dialog has to be fetched another way.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The text of the grid's item at the position. */
    public static String itemText(RecyclerView grid, int position, int textId) {
        return ((TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(textId)).getText().toString();
    }
}
