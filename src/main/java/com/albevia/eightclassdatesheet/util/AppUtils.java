/*
 * UI helpers tied to an Activity: opening the store page, sharing a link, toasts, saving a flag in
 * shared preferences, and an exit dialog that ties these together. showExitDialog builds a dialog
 * from a custom layout with four buttons: share, rate, record that a rating was given, or simply
 * leave. Every button except share closes the dialog and finishes the activity.
 */
package com.albevia.eightclassdatesheet.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albevia.eightclassdatesheet.R;

public class AppUtils {
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // Tries the market scheme first so the store app opens, and falls back to the web
            // store page only when no activity handles that intent.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }catch (ActivityNotFoundException e){
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void saveBoolean(Context context,String name, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }



    public static  void shareApp(String appUrl, Activity activity){
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, appUrl);
        // createChooser makes the system show the app picker every time, under the given title.
        activity.startActivity(Intent.createChooser(intent, "Share this App"));
    }



    public static void showExitDialog(final Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because the dialog window, not a view group, hosts the root
        // view.
        View dialogbox_layout = inflater.inflate(R.layout.dialogbox_layout,null);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
               .create();

        TextView share_btn = (TextView)dialogbox_layout.findViewById(R.id.share_btn);
        TextView rate_btn = (TextView)dialogbox_layout.findViewById(R.id.rate_btn);
        TextView given_btn = (TextView)dialogbox_layout.findViewById(R.id.given_btn);
        TextView exit_btn = (TextView)dialogbox_layout.findViewById(R.id.exit_btn);

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing leaves the dialog open, so the user can still choose another button
                // afterwards.
                shareApp(activity.getResources().getString(R.string.app_name)+" https://play.google.com/store/apps/details?id="+activity.getPackageName(),activity);
            }
        });

        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(activity);
                // The dialog is dismissed before finish so its window closes while the activity is
                // still alive.
                dialog.dismiss();
                activity.finish();
            }
        });

        given_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the "rating" flag as true in the preference file named by
                // AppConstants.noPath.
                AppUtils.saveBoolean(activity,AppConstants.noPath,"rating",true);
                showToast(activity,"Thanks for your precious feedback!");
                dialog.dismiss();
                activity.finish();
            }
        });

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();

            }
        });

        // The custom view is attached before show so the dialog displays it from the start.
        dialog.setView(dialogbox_layout);
        dialog.show();

    }

}
