/*
 * Feeds data messages straight to MyFirebaseMessagingService.onMessageReceived and reads back the
 * notifications it posts through Robolectric's NotificationManager. Title and ShortDesc give the
 * title and text, BannerImage a big picture, and RedirectLink picks the tap target: the browser
 * for a URL, the store for a package name, the splash when absent. Token refreshes are checked
 * through StubServer's registrations, including one resent after the server was down.
 */
package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.albevia.eightclassdatesheet.Activities.BrowserActivity;
import com.albevia.eightclassdatesheet.Activities.SaplashScreenActivity;
import com.albevia.eightclassdatesheet.FirebaseServices.MyFirebaseInstanceIDService;
import com.albevia.eightclassdatesheet.FirebaseServices.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    /**
     * The notification manager shadowed by Robolectric; notifications posted by the service are
     * read back from it by id.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a message to the app's service and returns the notification that it posts under the id. */
    private Notification deliver(int id, String... pairs) throws Exception {
        // Builds a fresh service for each call, so nothing carries over;
        // aSecondMessageToTheSameServiceShowsItsOwnBanner reuses one instead.
        return deliver(Robolectric.buildService(MyFirebaseMessagingService.class).create().get(), id, pairs);
    }

    /** Delivers a message to the given service and returns the new notification that it posts under the id. */
    private Notification deliver(MyFirebaseMessagingService service, int id, String... pairs) throws Exception {
        // pairs alternates key and value, so ("Title", "One") becomes Title=One; the count must be
        // even.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        // Id 1 may already hold an earlier notification, so the wait below looks for a different
        // object rather than a non-null one, and a repost under the same id is still caught.
        Notification before = shadowOf(notifications).getNotification(id);
        service.onMessageReceived(new RemoteMessage("sender", data));
        // Posting does not happen within onMessageReceived itself, so the main looper is pumped
        // until the entry under the id changes.
        AppHost.waitFor(() -> shadowOf(notifications).getNotification(id) != before);
        return shadowOf(notifications).getNotification(id);
    }

    private static Intent opens(Notification notification) {
        // contentIntent is a PendingIntent; its shadow exposes the wrapped Intent, which is what a
        // tap on the notification opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageWithALinkAndABannerPostsABigPictureThatOpensTheBrowser() throws Exception {
        // Messages with a BannerImage are read back under id 1 and the others under 0, the ids the
        // service posts them under.
        Notification notification = deliver(1, "Title", "Date sheet out", "ShortDesc", "See it",
                "SmallImageLogo", "http://www.school.pk/images/small.png",
                "BannerImage", "http://www.school.pk/images/banner.png",
                "RedirectLink", "http://www.school.pk/news.html");

        assertEquals("Date sheet out", shadowOf(notification).getContentTitle().toString());
        assertNotNull(shadowOf(notification).getBigPicture());
        assertEquals(BrowserActivity.class.getName(), opens(notification).getComponent().getClassName());
        assertEquals("http://www.school.pk/news.html", opens(notification).getStringExtra("url"));
    }

    @Test
    public void aSecondMessageToTheSameServiceShowsItsOwnBanner() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Notification first = deliver(service, 1, "Title", "One", "BannerImage", "http://www.school.pk/images/banner.png");
        Notification second = deliver(service, 1, "Title", "Two", "BannerImage", "http://www.school.pk/images/small.png");

        // The widths 96 and 48 are those of banner.png and small.png, so the second notification's
        // picture is its own and not the first bitmap again.
        assertEquals(96, shadowOf(first).getBigPicture().getWidth());
        assertEquals(48, shadowOf(second).getBigPicture().getWidth());
    }

    @Test
    public void aMessageWithAPackageNameOpensTheStore() throws Exception {
        Notification notification = deliver(0, "Title", "New app", "ShortDesc", "Try it",
                "RedirectLink", "pk.school.other");

        assertEquals("Try it", shadowOf(notification).getContentText().toString());
        assertEquals("market://details?id=pk.school.other", opens(notification).getDataString());
    }

    @Test
    public void aMessageWithNoLinkOpensTheSplash() throws Exception {
        // With no RedirectLink, a tap reopens the app from its launcher activity.
        Notification notification = deliver(0, "Title", "Hello", "ShortDesc", "Welcome back");

        assertEquals(SaplashScreenActivity.class.getName(), opens(notification).getComponent().getClassName());
    }

    @Test
    public void aTokenRefreshRegistersTheTokenWithTheNotificationServer() throws Exception {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        // The token the service reads; records are matched on it, so registrations from other
        // calls don't matter.
        String token = FirebaseInstanceId.getInstance().getToken();

        service.onTokenRefresh();

        // Registration completes only after onTokenRefresh returns, so waitFor polls until a
        // record carries this token.
        AppHost.waitFor(() -> StubServer.registrations().stream()
                .anyMatch(r -> token.equals(r.get("RegistrationID"))));
        Map<String, String> registration = StubServer.registrations().stream()
                .filter(r -> token.equals(r.get("RegistrationID"))).findFirst().get();
        // The record also holds PackageID, UserName from the username string, and a Password key
        // whose value isn't checked.
        assertEquals(service.getPackageName(), registration.get("PackageID"));
        assertEquals(service.getString(R.string.username), registration.get("UserName"));
        assertTrue(registration.containsKey("Password"));
    }

    @Test
    public void aRegistrationThatFindsTheServerDownIsSentAgain() throws Exception {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        // Counted first, so any record added later shows the registration was sent again.
        int before = StubServer.registrations().size();

        // With the server stopped the first attempt fails; the sleep gives it time to fail before
        // the server returns.
        StubServer.stop();
        try {
            service.onTokenRefresh();
            Thread.sleep(1000);
        } finally {
            // Restarted in finally, so later tests find the server running even if the call
            // throws.
            StubServer.start();
        }

        AppHost.waitFor(() -> StubServer.registrations().size() > before);
    }
}
