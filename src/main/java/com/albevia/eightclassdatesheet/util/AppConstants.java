/*
 * Static helpers and string segments shared across the app: dp-to-pixel conversion,
 * HTML-to-Spanned parsing that picks the call matching the API level, and a connectivity check.
 * The string fields are public and non-final, so any code can reassign them.
 */
package com.albevia.eightclassdatesheet.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

public class AppConstants {
    public static String hostPrefix = "school.";
    public static String notificationPath = "appsnotification";
    public static String pathSeparator= "/";
    public static String projectSegment = "jordan";
    public static String resultPath = "Result";
    public static String domainSuffix = ".example.";
    public static String registrationPath = "com/Registeration";
    public static String dateSheetPath = "DateSheetApp/";
    public static String noPath = "";
    public static String resultSegment = "Result";
    public static String keySegment = "taylor";

    public static float dpToPx(float valueInDp, Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline; for 16 dp on a 480 dpi screen the factor
        // is 3 and the result is 48 px.
        return valueInDp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        // Android N added the flags overload; FROM_HTML_MODE_LEGACY keeps the same parsing as the
        // one-argument call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result =Html.fromHtml(html);
        }
        return result;
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isOnline = false;
        // Returns true only when an active network is connected or connecting and the Wi-Fi or
        // mobile network is too. A device whose only link is another type reports false.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            /**
             * Check the availability of the internet over Wifi
             */
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork != null) {
                isOnline = wifiNetwork.isConnectedOrConnecting();
            }

            /**
             * Check the availability of the internet over Mobile Network
             */
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null) {
                // The OR keeps a true Wi-Fi result from being overwritten when mobile data is
                // down.
                isOnline = isOnline || mobileNetwork.isConnectedOrConnecting();
            }

        }

        return isOnline;
    }
}
