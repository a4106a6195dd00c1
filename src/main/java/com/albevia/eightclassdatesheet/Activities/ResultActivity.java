/*
 * Shows the date sheet for the course, province and board chosen on earlier screens. onCreate
 * reads the ids and names from the launching intent, and when the network is available loadResult
 * posts a DateSheetRequest; the response sets a title by sheet type and loads the returned URL in
 * a WebView. PageLoadClient shows a progress dialog while each page loads and keeps link
 * navigation inside the WebView. Back and the toolbar home button step back through WebView
 * history before leaving, error dialogs relaunch or finish the activity, and onDestroy dismisses
 * the dialog and cancels the request.
 */
package com.albevia.eightclassdatesheet.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.albevia.eightclassdatesheet.R;
import com.albevia.eightclassdatesheet.api.ApiService;
import com.albevia.eightclassdatesheet.util.AdBannerLoader;
import com.albevia.eightclassdatesheet.util.AppConstants;
import com.albevia.eightclassdatesheet.models.DateSheet;
import com.albevia.eightclassdatesheet.models.DateSheetRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.EOFException;
import java.io.IOException;

public class ResultActivity extends AppCompatActivity {

    private WebView resultWebView;
    private ProgressDialog progressDialog;
    private Intent launchIntent;
    private int courseId;
    private int provinceId;
    private int boardId;
    private ApiService apiService;
    /**
     * Holds an empty DateSheet until a successful response replaces it.
     */
    private DateSheet resultResponse;
    private Typeface regularFont, boldFont;
    private TextView resultTitle;
    private Toolbar toolbar;
    /**
     * resultUrl stays null until a response arrives; a null URL after the response hides the
     * WebView.
     */
    private String className, provinceName, boardName, resultUrl = null;
    private FirebaseAnalytics analytics;
    private LinearLayout adContainer;
    private AdBannerLoader bannerAd;
    /**
     * Kept so onDestroy can cancel the request.
     */
    private Call<DateSheet> dateSheetCall;

    private void loadResult() {
        String appKey = AppConstants.resultSegment + "@" + AppConstants.projectSegment;
        String secretKey = AppConstants.resultPath + "@" + AppConstants.keySegment;

        DateSheetRequest request = new DateSheetRequest();
        request.setAppKey(appKey);
        request.setSecret(secretKey);
        // Unlike the province request, ids go out as strings, e.g. 3 becomes "3"; missing extras
        // send "0".
        request.setCourseId(String.valueOf(courseId));
        request.setProvinceId(String.valueOf(provinceId));
        request.setBoardId(String.valueOf(boardId));
        dateSheetCall = apiService.getDateSheet(request);
        dateSheetCall.enqueue(new Callback<DateSheet>() {
            @Override
            public void onResponse(Call<DateSheet> call, Response<DateSheet> response) {
                // Only status 200 is treated as success; any other code shows the no-data dialog.
                if (response.code() == 200) {
                    resultResponse = response.body();
                    // prepare() runs on the body before its URL and type are read.
                    resultResponse.prepare();
                    String resultTitleText = "Check " + provinceName + " " + className + " Class  DateSheet";

                    resultUrl = resultResponse.getUrl();
                    // Type 1 selects the annual title and type 2 the supply title; any other value
                    // keeps the generic one. For type 2 the text reads "Check <province> <class>
                    // Class SupplyDateSheet".
                    int sheetType = resultResponse.getType();
                    if (sheetType == 1) {
                        resultTitleText = "Check " + provinceName + " " + className + " Class AnnualDateSheet";
                    } else if (sheetType == 2) {
                        resultTitleText = "Check " + provinceName + " " + className + " Class SupplyDateSheet";
                    }
                    resultTitle.setText(resultTitleText);

                    if (resultUrl != null) {
                        resultWebView.loadUrl(resultUrl);
                        // JavaScript is enabled, wide viewport plus overview mode fit the page to
                        // the screen width, and pinch zoom works without on-screen zoom buttons.
                        resultWebView.getSettings().setJavaScriptEnabled(true);
                        resultWebView.setWebViewClient(new PageLoadClient());
                        resultWebView.getSettings().setUseWideViewPort(true);
                        resultWebView.getSettings().setSupportZoom(true);
                        resultWebView.getSettings().setBuiltInZoomControls(true);
                        resultWebView.getSettings().setDisplayZoomControls(false);
                        resultWebView.getSettings().setLoadWithOverviewMode(true);
                    } else {
                        // With no URL the title is still shown but the WebView is hidden.
                        resultWebView.setVisibility(View.GONE);
                    }
                } else {
                    createNoDataDialog(ResultActivity.this).show();
                }
            }

            @Override
            public void onFailure(Call<DateSheet> call, Throwable t) {
                // A cancel from onDestroy lands here; returning early keeps dialogs off a
                // destroyed activity.
                if (call.isCanceled()) {
                    return;
                }
                Log.d("ret", "" + t.getMessage());
                try {
                    // EOFException is checked before IOException because it is a subclass and
                    // would otherwise be reported as no internet.
                    if (t instanceof EOFException) {
                        createNoDataDialog(ResultActivity.this).show();
                    } else if (t instanceof IOException) {
                        createNoInternetDialog(ResultActivity.this).show();
                    } else {
                        createNoDataDialog(ResultActivity.this).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Non-cancelable; Retry finishes and relaunches with the same intent and extras, Cancel just
     * finishes.
     */
    public AlertDialog.Builder createNoDataDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        builder.setTitle("No Data Found!");
        builder.setMessage("Currently data is not found, please try again later ");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(launchIntent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                finish();
                dialog.dismiss();
            }
        });
        return builder;
    }

    /**
     * Same buttons and behaviour as createNoDataDialog, with different text.
     */
    public AlertDialog.Builder createNoInternetDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(launchIntent);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        return builder;
    }

    /**
     * Steps back in the WebView's page history while it has any; only at the first page does it
     * fall through to the normal back handling and finish.
     */
    public void navigateBack() {
        if (resultWebView.canGoBack()) {
            resultWebView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);

        // Not cancelable by the user; PageLoadClient shows it when a page starts and hides it when
        // the page finishes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);

        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Shows the up arrow, handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);

        launchIntent = getIntent();
        // Each id defaults to 0 when its extra is missing; the names may be null.
        courseId = launchIntent.getIntExtra("course_id", 0);
        provinceId = launchIntent.getIntExtra("province_id", 0);
        boardId = launchIntent.getIntExtra("board_id", 0);
        className = launchIntent.getStringExtra("class_name");
        provinceName = launchIntent.getStringExtra("province_name");
        boardName = launchIntent.getStringExtra("board_name");


        resultTitle = (TextView) findViewById(R.id.chk_result_text);
        resultWebView = (WebView) findViewById(R.id.result_webview);

        boldFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");


        resultTitle.setTypeface(boldFont);
        resultResponse = new DateSheet();

        adContainer = (LinearLayout) findViewById(R.id.root_layout_for_ads);

        AdView adView = new AdView(this);

        bannerAd = new AdBannerLoader(adView, this, getResources().getString(R.string.banner_ad_unit_id), AdSize.SMART_BANNER);
        bannerAd.loadBanner();
        adContainer.addView(adView);
        String baseUrl;

        // Same endpoint base as the province screen, assembled from AppConstants values.
        baseUrl = "https://www." + AppConstants.hostPrefix + "pk/" + AppConstants.dateSheetPath;

        // Offline, neither the service nor the request is created, and only the no-internet dialog
        // is shown.
        if (AppConstants.isNetworkAvailable(this)) {
            apiService = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiService.class);
            loadResult();
        } else {
            createNoInternetDialog(ResultActivity.this).show();
        }
        // Asks the parent views not to intercept touches so scroll and zoom gestures reach the
        // WebView; returning false lets the WebView still handle the event itself.
        resultWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back through WebView history like the back key, then still returns the
        // superclass's result.
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here because a dialog still attached when the activity is destroyed leaks its
        // window.
        progressDialog.dismiss();
        if (dateSheetCall != null) {
            dateSheetCall.cancel();
        }
    }

    /**
     * Ties the progress dialog to page loads and keeps followed links inside this WebView.
     */
    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.hide();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every page, including links followed through shouldOverrideUrlLoading, so
            // the dialog shows on each navigation.
            progressDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same view and returns true so the system does not hand it to
            // an external browser; pages visited this way enter the history navigateBack walks.
            view.loadUrl(url);
            return true;
        }
    }
}
