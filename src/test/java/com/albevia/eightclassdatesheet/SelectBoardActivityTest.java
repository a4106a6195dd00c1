/*
 * Drives SelectBoardActivity under Robolectric with the extras a caller would pass, and checks
 * both a filled and an empty board list. The first test reads the grid's second item, taps it, and
 * checks the intent the activity then starts: the course and province ids, the board id and the
 * names must reach ResultActivity. It then presses the home button and expects the activity to
 * finish. The second test uses a course and province pair expected to have no boards, and expects
 * a dialog titled "No Data Found!".
 */
package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.albevia.eightclassdatesheet.Activities.ResultActivity;
import com.albevia.eightclassdatesheet.Activities.SelectBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectBoardActivityTest {
    @Test
    public void loadsTheBoardsOfTheClassAndProvinceAndATapOpensTheDateSheet() throws Exception {
        // Runs before buildActivity, so it comes ahead of the create and resume steps that setup()
        // drives.
        AppHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBoardActivity.class)
                .putExtra("course_id", 9).putExtra("province_id", 2)
                .putExtra("class_name", "9th").putExtra("province_name", "Sindh");
        // setup() takes the activity through create, start and resume, so the grid view exists
        // when findViewById runs below.
        SelectBoardActivity activity = Robolectric.buildActivity(SelectBoardActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_board_list);
        // The count and text checks below read the adapter, so the test waits until it is set
        // instead of reading it right after setup().
        AppHost.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is the second of the two boards, and the tap below uses the same position, so
        // the next intent should carry this board's id 7 and its name.
        assertEquals("Hyderabad Board", AppHost.itemText(grid, 1, R.id.board_item_view));

        AppHost.tap(grid, 1);

        // getNextStartedActivity returns the intent recorded by startActivity without launching
        // anything, so its extras can be read directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The ids 9 and 2 from the starting intent must come through unchanged, with board_id 7
        // added from the tapped item.
        assertEquals(9, next.getIntExtra("course_id", 0));
        assertEquals(2, next.getIntExtra("province_id", 0));
        assertEquals(7, next.getIntExtra("board_id", 0));
        assertEquals("Sindh", next.getStringExtra("province_name"));
        assertEquals("Hyderabad Board", next.getStringExtra("board_name"));

        // The shadow delivers android.R.id.home as an options item selection, and the assertion
        // requires the activity to finish in response.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProvinceWithNoBoardsShowsNoData() throws Exception {
        AppHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBoardActivity.class)
                .putExtra("course_id", 10).putExtra("province_id", 1);
        Robolectric.buildActivity(SelectBoardActivity.class, intent).setup();
        // As with the adapter above, the check waits until a dialog exists instead of looking
        // right after setup().
        AppHost.waitFor(() -> AppHost.latestDialog() != null);
        assertEquals("No Data Found!", AppHost.title(AppHost.latestDialog()));
    }
}
