/*
 * Checks BrowserActivity on its own, with no server. Built from an intent whose "url" extra names
 * a page, its WebView must have loaded that page. Choosing the home menu item must then finish the
 * activity and start MainActivity.
 */
package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.albevia.eightclassdatesheet.Activities.BrowserActivity;
import com.albevia.eightclassdatesheet.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void showsItsUrlAndUpOpensTheClasses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "http://www.school.pk/news.html");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.browser_webView);
        // Robolectric's WebView records the last loadUrl call, so nothing is fetched.
        assertEquals("http://www.school.pk/news.html", shadowOf(web).getLastLoadedUrl());

        // android.R.id.home is the item the action bar's Up arrow sends; clicking it through the
        // shadow acts as pressing that arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
