/*
 * Turns Firebase data messages into notifications. onMessageReceived copies payload values into
 * instance fields, clears both bitmaps and starts ImageLoadTask from the main thread. The task
 * downloads the logo and banner in the background, then, back on the main thread, shows a
 * big-picture notification when a banner URL was sent and a plain one otherwise. Both builders
 * send a tap to BrowserActivity for a redirect containing "http", to the store page for any other
 * non-empty redirect, and to SaplashScreenActivity when there is none. The fields hold only the
 * most recent message, and the task reads them when it runs.
 */
package com.albevia.eightclassdatesheet.FirebaseServices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.albevia.eightclassdatesheet.Activities.BrowserActivity;
import com.albevia.eightclassdatesheet.Activities.SaplashScreenActivity;
import com.albevia.eightclassdatesheet.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Each payload field is null when its key is missing from the message.
     */
    private String smallImageUrl = null;
    private String bannerImageUrl = null;
    private String shortDesc = null;
    private String title = null;
    private String redirectLink = null;
    private String categoryId = null;
    private String categoryTypeId = null;
    private String playListCode = null;
    private String keyWord = null;

    /**
     * Reset to null for each message, because the download loops stop once their bitmap is
     * non-null.
     */
    Bitmap smallImage = null, bannerImage = null;

    /**
     * Returns null when opening or reading the connection throws an IOException, or when the bytes
     * do not decode as an image; the connection is disconnected either way.
     */
    public static Bitmap downloadBitmap(String link) {
        Bitmap image = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(link);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            image = BitmapFactory.decodeStream(inputStream);
        } catch (IOException ioException) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return image;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            smallImageUrl = remoteMessage.getData().get("SmallImageLogo");
            bannerImageUrl = remoteMessage.getData().get("BannerImage");
            shortDesc = remoteMessage.getData().get("ShortDesc");
            title = remoteMessage.getData().get("Title");
            redirectLink = remoteMessage.getData().get("RedirectLink");
            categoryId = remoteMessage.getData().get("CategoryID");
            categoryTypeId = remoteMessage.getData().get("CategoryTypeID");

            playListCode = remoteMessage.getData().get("PlayListCode");
            keyWord = remoteMessage.getData().get("KeyWord");
            smallImage = null;
            bannerImage = null;

            // AsyncTask.execute has to be invoked on the UI thread, so the task is started through
            // a handler on the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new ImageLoadTask().execute();
                }
            });
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void showNotification() {
        Intent intent = null;
        PendingIntent pendingIntent = null;

        if (redirectLink != null && !redirectLink.isEmpty()) {
            if (redirectLink.contains("http")) {
                intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", redirectLink);
                // FLAG_ONE_SHOT lets the pending intent be sent only once; all three branches use
                // request code 0.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            } else {
                Uri uri = Uri.parse("market://details?id=" + redirectLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }

        } else {
            intent = new Intent(this, SaplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title)
                .setContentText(shortDesc)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0/* ID of notification */, notificationBuilder.build());
    }

    /**
     * Same tap routing as showNotification, but posted under id 1, so one plain and one
     * big-picture notification can be shown at the same time.
     */
    private void showBigPictureNotification() {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        Intent intent = null;
        PendingIntent pendingIntent = null;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (redirectLink != null && !redirectLink.isEmpty()) {
            if (redirectLink.contains("http")) {
                intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", redirectLink);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            } else {
                Uri uri = Uri.parse("market://details?id=" + redirectLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }

        } else {
            intent = new Intent(this, SaplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // On versions below Jelly Bean this method posts nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_notification);

            builder.setContentIntent(pendingIntent);
            builder.setSound(defaultSoundUri);
            builder.setAutoCancel(true);

            // An empty or missing title falls back to the app name, and the field itself is
            // overwritten with it.
            if (title == null || title.isEmpty()) {
                title = getApplicationContext().getResources().getString(R.string.app_name);
            }

            // The collapsed text and the expanded summary both use shortDesc, or the title when
            // shortDesc is empty.
            if (shortDesc != null && !shortDesc.isEmpty()) {
                builder.setContentText(shortDesc);
                bigPictureStyle.setSummaryText(shortDesc);
            } else {
                builder.setContentText(title);
                bigPictureStyle.setSummaryText(title);
            }

            // bannerImage is null here when all five downloads failed.
            bigPictureStyle.bigPicture(bannerImage);

            builder.setContentTitle(title);
            // The downloaded logo serves as the large icon, or the launcher icon when no logo URL
            // was sent.
            builder.setLargeIcon(smallImage);

            builder.setStyle(bigPictureStyle);
            notificationManager.notify(1/* ID of notification */, builder.build());
        }
    }

    /**
     * doInBackground runs loadImages off the main thread, and onPostExecute then chooses and posts
     * the notification on the main thread.
     */
    private class ImageLoadTask extends AsyncTask<String, Object, Bitmap> {
        /**
         * An interruption is printed and the wait simply ends early.
         */
        private void sleepFor(int msec) {
            try {
                Thread.sleep(msec);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Always returns null; results go into smallImage and bannerImage. Each loop sleeps one
         * second after every try, successful or not, so a first-try success still waits a second,
         * and five failures cost five downloads plus five seconds per image.
         */
        protected Bitmap loadImages(String... strings) {
            if (smallImageUrl != null && !smallImageUrl.isEmpty()) {
                int attempts = 0;
                while (attempts < 5 && smallImage == null) {
                    smallImage = downloadBitmap(smallImageUrl);
                    attempts++;
                    sleepFor(1000);
                }
            } else {
                // Without a logo URL, the launcher icon is used instead.
                smallImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
            }

            // if big image is not available then load default

            if (bannerImageUrl != null && !bannerImageUrl.isEmpty()) {
                int attempts = 0;
                while (attempts < 5 && bannerImage == null) {
                    bannerImage = downloadBitmap(bannerImageUrl);
                    attempts++;
                    sleepFor(1000);
                }
            } else {
                bannerImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
            }
            return null;
        }

        /**
         * The choice rests on whether a banner URL was sent, not on whether it downloaded, so a
         * failed banner still takes the big-picture path; any exception while posting is printed
         * and dropped.
         */
        protected void showLoadedNotification(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                // show notification here
                if (bannerImageUrl != null && !bannerImageUrl.isEmpty())
                    showBigPictureNotification();
                else {
                    showNotification();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            return loadImages(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showLoadedNotification(result);
        }
    }
}
