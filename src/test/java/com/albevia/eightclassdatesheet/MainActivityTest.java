/*
 * Drives MainActivity against StubServer through Robolectric. The cases are a loaded grid of four
 * classes where a tap opens ProvinceActivity with the class's id and name, a missing network, an
 * empty class list, Back, and the drawer. AppHost.start() runs before each test, so the server is
 * up and Retrofit hands callbacks to the main looper; waitFor then pumps that looper until the
 * adapter or a dialog appears.
 */
package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.albevia.eightclassdatesheet.Activities.MainActivity;
import com.albevia.eightclassdatesheet.Activities.ProvinceActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Builds the activity and waits until the grid has an adapter, which is set once the server
     * has answered; the default data gives four classes.
     */
    private MainActivity startLoaded() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_classes_list);
        AppHost.waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getItemCount());
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fillsTheGridFromTheServerAndATapOpensTheProvinces() throws Exception {
        MainActivity activity = startLoaded();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_classes_list);
        // Position 1 holds the 8th class, whose id 8 must reach the next screen after the tap
        // below.
        assertEquals("8th", AppHost.itemText(grid, 1, R.id.item_view));
        // Only the second tile is set lower, by grid_top_margin once in pixels, which staggers the hexagons.
        assertEquals(0, grid.getLayoutManager().getTopDecorationHeight(grid.getChildAt(0)));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.grid_top_margin),
                grid.getLayoutManager().getTopDecorationHeight(grid.getChildAt(1)));

        // A down and an up at the tile's centre, so the item's own click handling runs as on a
        // device.
        AppHost.tap(grid, 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProvinceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("course_id", 0));
        assertEquals("8th", next.getStringExtra("class_name"));
    }

    @Test
    public void withoutNetworkRetryRestartsTheScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the dialog below is up straight after setup, with no waiting, so no
        // request is awaited.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = AppHost.latestDialog();
        assertEquals("No Internet connection.", AppHost.title(dialog));
        // The positive button is retry: the activity finishes and starts a fresh MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnswerOtherThan200ShowsNoDataAndCancelFinishes() throws Exception {
        // An empty classes array, loaded into StubServer from a temp file, leads to the no-data
        // dialog instead of a grid.
        File noClasses = File.createTempFile("data", ".json");
        Files.write(noClasses.toPath(), "{\"adEnabled\":false,\"classes\":[]}".getBytes("UTF-8"));
        StubServer.load(noClasses);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppHost.waitFor(() -> AppHost.latestDialog() != null);

            AlertDialog dialog = AppHost.latestDialog();
            assertEquals("No Data Found!", AppHost.title(dialog));
            // The negative button cancels: the activity finishes without starting anything, unlike
            // retry.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Restores the default data in finally, so later tests see four classes again even
            // when an assertion fails.
            StubServer.load(new File("stubs/data.json"));
        }
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        MainActivity activity = startLoaded();
        // Back on the loaded screen asks first instead of leaving; the positive answer finishes.
        activity.onBackPressed();

        AlertDialog dialog = AppHost.latestDialog();
        assertEquals("Do you want to Exit ?", AppHost.title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerSharesRatesAndAsksBeforeExiting() throws Exception {
        MainActivity activity = startLoaded();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_share));
        // Share goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_rate));
        // Rate opens a market: URI built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_exit));
        // Exit from the drawer shows the same question as Back.
        assertEquals("Do you want to Exit ?", AppHost.title(AppHost.latestDialog()));
    }
}
