package com.albevia.eightclassdatesheet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albevia.eightclassdatesheet.Activities.MainActivity;
import com.albevia.eightclassdatesheet.Activities.SaplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: the splash hands over to MainActivity as on a
 * launch; prints the classes the grid shows and saves the screen as target/start-main.png.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    /**
     * NATIVE graphics makes draw() produce real pixels, and the fixed 360x640 dp size keeps the
     * layout and the PNG repeatable.
     */
    @Test
    public void start() throws Exception {
        AppHost.start();

        // The launcher activity; after 2 s it starts MainActivity and finishes.
        SaplashScreenActivity splash = Robolectric.buildActivity(SaplashScreenActivity.class).setup().get();
        // Three seconds covers the splash's 2 s delay, so its posted Runnable has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The intent is only recorded, not launched, so MainActivity is built from it by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // The grid is filled once the server has answered.
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.grid_classes_list);
        AppHost.waitFor(() -> grid.getAdapter() != null);
        // Let the window lay the grid out and its item animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The titles of the items laid out within the grid's visible height.
        StringBuilder titles = new StringBuilder();
        // Children begin at the grid's top, so comparing getTop() with the height keeps those that
        // start on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (item.getTop() < grid.getHeight()) {
                TextView title = (TextView) item.findViewById(R.id.item_view);
                titles.append(titles.length() == 0 ? "" : ", ").append(title.getText());
            }
        }
        System.out.println("MainActivity shows: " + titles);

        // Draw the whole window into a bitmap and save it as a PNG.
        View screen = main.getWindow().getDecorView();
        // The decor view has a size only after layout, hence the idle above. ARGB_8888 keeps full
        // colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
