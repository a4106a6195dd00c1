/*
 * Drives ResultActivity from an intent with course, province and board ids plus the class and
 * province labels, with StubServer answering each request. It covers an annual sheet titled and
 * loaded in the WebView, where Back walks the WebView history before finishing, and a supply sheet
 * without a URL hiding the WebView. It also covers a board with no sheet showing no data, and a
 * screen destroyed before the answer posting no dialog.
 */
package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albevia.eightclassdatesheet.Activities.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * class_name is built from the id, 8 giving "8th", the form the titles below expect.
     */
    private ActivityController<ResultActivity> controller(int courseId, int provinceId, int boardId, String province) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("course_id", courseId).putExtra("province_id", provinceId).putExtra("board_id", boardId)
                .putExtra("class_name", courseId + "th").putExtra("province_name", province);
        return Robolectric.buildActivity(ResultActivity.class, intent);
    }

    private ResultActivity build(int courseId, int provinceId, int boardId, String province) {
        return controller(courseId, provinceId, boardId, province).setup().get();
    }

    /**
     * The title is set only once the answer arrives, so its text is the signal to go on.
     */
    private ResultActivity start(int courseId, int provinceId, int boardId, String province) throws Exception {
        ResultActivity activity = build(courseId, provinceId, boardId, province);
        TextView title = (TextView) activity.findViewById(R.id.chk_result_text);
        AppHost.waitFor(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void anAnnualSheetIsTitledSoAndItsUrlLoadsInTheWebView() throws Exception {
        ResultActivity activity = start(8, 1, 3, "Punjab");
        // The title joins province, class and the sheet's kind; type 1 reads AnnualDateSheet.
        assertEquals("Check Punjab 8th Class AnnualDateSheet",
                ((TextView) activity.findViewById(R.id.chk_result_text)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.result_webview);
        assertEquals("http://www.school.pk/DateSheets/8th-lahore-annual.pdf", shadowOf(web).getLastLoadedUrl());

        // With history, Back goes back inside the WebView and keeps the activity; without it, Back
        // finishes.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSupplySheetWithNoUrlHidesTheWebView() throws Exception {
        // Board 6 of Sindh answers a type 2 sheet with no URL.
        ResultActivity activity = start(9, 2, 6, "Sindh");
        assertEquals("Check Sindh 9th Class SupplyDateSheet",
                ((TextView) activity.findViewById(R.id.chk_result_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.result_webview).getVisibility());
    }

    @Test
    public void aBoardWithNoSheetShowsNoData() throws Exception {
        // Board 4 has no sheet, so a dialog comes instead of a title and the test waits for that.
        build(9, 1, 4, "Punjab");
        AppHost.waitFor(() -> AppHost.latestDialog() != null);
        assertEquals("No Data Found!", AppHost.title(AppHost.latestDialog()));
    }

    @Test
    public void leavingBeforeTheAnswerComesShowsNoDialog() throws Exception {
        // Created and destroyed without resuming; the sleep lets the answer arrive, and idle runs
        // its callback, which must then show no dialog.
        controller(9, 1, 4, "Punjab").create().destroy();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppHost.latestDialog());
    }
}
