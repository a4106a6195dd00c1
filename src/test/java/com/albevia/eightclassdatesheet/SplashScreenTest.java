/*
 * Checks the splash activity's hand-off: right after setup nothing has been started, and after the
 * main looper is advanced three seconds, MainActivity has been started and the splash is
 * finishing.
 */
package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albevia.eightclassdatesheet.Activities.MainActivity;
import com.albevia.eightclassdatesheet.Activities.SaplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void showsTheSplashThenHandsOverToTheClasses() {
        SaplashScreenActivity splash = Robolectric.buildActivity(SaplashScreenActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Runs the tasks posted to the main looper over the next three seconds, so a hand-off
        // delayed longer than that would fail the assertions below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
