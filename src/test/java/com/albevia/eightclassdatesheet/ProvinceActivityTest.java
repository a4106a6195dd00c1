/*
 * Drives ProvinceActivity from an intent carrying course_id and class_name, with StubServer
 * answering. Class 8 gets two provinces, and a tap passes class and province on to
 * SelectBoardActivity. Class 5 gets none, and retry reopens the screen. Back shows a custom exit
 * dialog whose Already Rated button saves a rating flag, and the drawer shares and rates.
 */
package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.albevia.eightclassdatesheet.Activities.ProvinceActivity;
import com.albevia.eightclassdatesheet.Activities.SelectBoardActivity;
import com.albevia.eightclassdatesheet.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProvinceActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * class_name is always "8th" here; only the id changes what the server returns.
     */
    private ProvinceActivity start(int courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProvinceActivity.class)
                .putExtra("course_id", courseId).putExtra("class_name", "8th");
        return Robolectric.buildActivity(ProvinceActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheProvincesOfTheClassAndATapOpensTheBoards() throws Exception {
        ProvinceActivity activity = start(8);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_province_list);
        AppHost.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Punjab comes first, and its id 1 is what the tap below must forward.
        assertEquals("Punjab", AppHost.itemText(grid, 0, R.id.province_item_view));

        AppHost.tap(grid, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("course_id", 0));
        assertEquals(1, next.getIntExtra("province_id", 0));
        assertEquals("8th", next.getStringExtra("class_name"));
        assertEquals("Punjab", next.getStringExtra("province_name"));
    }

    @Test
    public void aClassWithNoProvincesShowsNoDataAndRetryReopensIt() throws Exception {
        // Class 5 has no provinces in the data, so the no-data dialog comes instead of a grid.
        ProvinceActivity activity = start(5);
        AppHost.waitFor(() -> AppHost.latestDialog() != null);
        assertEquals("No Data Found!", AppHost.title(AppHost.latestDialog()));

        // The positive button is retry: the activity finishes and starts itself again with the
        // same course_id, 5.
        AppHost.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("course_id", 0));
    }

    @Test
    public void backShowsTheExitDialogWhoseGivenButtonSavesTheRating() {
        // No waitFor is needed: Back works before the provinces arrive.
        ProvinceActivity activity = start(8);
        activity.onBackPressed();

        // This exit dialog is an android.app.AlertDialog with its own layout, so ShadowAlertDialog
        // finds it and its buttons are looked up by view id.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share", ((TextView) dialog.findViewById(R.id.share_btn)).getText().toString());
        assertEquals("Rate Us", ((TextView) dialog.findViewById(R.id.rate_btn)).getText().toString());
        assertEquals("Exit", ((TextView) dialog.findViewById(R.id.exit_btn)).getText().toString());
        TextView given = (TextView) dialog.findViewById(R.id.given_btn);
        assertEquals("Already Rated", given.getText().toString());

        given.performClick();

        // given_btn stores rating=true in the preferences file named by AppConstants.noPath, then
        // finishes the activity.
        assertTrue(activity.getSharedPreferences(AppConstants.noPath, Context.MODE_PRIVATE).getBoolean("rating", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerSharesRatesAndExits() {
        ProvinceActivity activity = start(8);
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_share));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
        // Share leaves the activity open, while rate below finishes it.
        assertTrue(!activity.isFinishing());

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_rate));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
