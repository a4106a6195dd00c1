/*
 * Builds the home screen: a toolbar with a navigation drawer, a banner ad, and a three-column grid
 * of classes loaded from a remote JSON service through Retrofit. onCreate wires up the views and,
 * only if a network is available, builds the service and calls fetchClasses, whose callback fills
 * the grid or shows a retry dialog. Tapping a class logs an analytics event and opens
 * ProvinceActivity with the class id and name. If an interstitial ad has loaded, it is shown first
 * and its close listener starts the same stored intent. onDestroy cancels the pending request, and
 * the failure callback ignores cancelled calls.
 */
package com.albevia.eightclassdatesheet.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.albevia.eightclassdatesheet.R;
import com.albevia.eightclassdatesheet.adapter.GridAdapter;
import com.albevia.eightclassdatesheet.decoration.SpacingItemDecoration;
import com.albevia.eightclassdatesheet.api.ApiService;
import com.albevia.eightclassdatesheet.listener.RecyclerTouchListener;
import com.albevia.eightclassdatesheet.util.AdBannerLoader;
import com.albevia.eightclassdatesheet.util.AppConstants;
import com.albevia.eightclassdatesheet.models.BaseRequest;
import com.albevia.eightclassdatesheet.models.ClassListResponse;
import com.albevia.eightclassdatesheet.models.CourseItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    //Interstitial ad
    private InterstitialAd interstitialAd;
    /**
     * Set on each grid tap. The interstitial's close listener starts it, so it must be assigned
     * before the ad is shown.
     */
    private Intent nextIntent;

    //AD
    private LinearLayout adContainer;
    private AdBannerLoader adManager;

    //toolbar
    private Toolbar toolbar;

    private TextView headerText, selectClassText;
    private Typeface typeface;
    private RecyclerView classesList;
    private ArrayList<CourseItem> classes;

    /**
     * Replaced by the response body on a 200 reply; its ad flag decides whether an interstitial is
     * loaded.
     */
    private ClassListResponse dataResponse;
    private ProgressBar progressBar;

    //ApiService
    private ApiService apiService;
    /**
     * Kept so onDestroy can cancel the request while it is still in flight.
     */
    private Call<ClassListResponse> classesCall;

    //nav drawer
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    //Analytics
    Bundle analyticsParams;
    private FirebaseAnalytics analytics;

    /**
     * Called only from a 200 response whose body has ads enabled. Until the load completes, grid
     * taps skip the ad and open the next screen directly.
     */
    private void loadInterstitialAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }


    private void fetchClasses() {

        // Each credential joins two constant segments with an "@" between them. Both go in the
        // request object, which the Gson converter writes out as the JSON body.
        final String appKey = AppConstants.resultSegment + "@" + AppConstants.projectSegment;
        final String secretKey = AppConstants.resultPath + "@" + AppConstants.keySegment;

        BaseRequest request = new BaseRequest();
        request.setAppKey(appKey);
        request.setSecret(secretKey);

        // enqueue runs the call asynchronously, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks can touch views directly.
        classesCall = apiService.getCourses(request);
        classesCall.enqueue(new Callback<ClassListResponse>() {
            @Override
            public void onResponse(final Call<ClassListResponse> call, final Response<ClassListResponse> response) {

                progressBar.setVisibility(View.GONE);

                // Only a status of exactly 200 counts as success. Any other status, including
                // other 2xx codes, falls through to the no-data dialog.
                if (response.code() == 200) {
                    dataResponse = response.body();

                    if (dataResponse.isAdEnabled()) {
                        loadInterstitialAd();
                    }

                    // The list from the body replaces the empty list made in onCreate, so tap
                    // positions index into the same data the adapter shows.
                    classes = (ArrayList) dataResponse.getClasses();

                    GridAdapter adapter = new GridAdapter(MainActivity.this, classes);

                    // One spacing decoration is added per successful response. fetchClasses runs
                    // once per activity instance, so the grid gets it once.
                    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_top_margin);

                    SpacingItemDecoration itemDecoration = new SpacingItemDecoration(spacingInPixels);

                    classesList.addItemDecoration(itemDecoration);

                    classesList.setAdapter(adapter);

                } else {
                    noDataDialog(MainActivity.this).show();
                }
            }

            @Override
            public void onFailure(final Call<ClassListResponse> call, final Throwable t) {
                // onDestroy cancels the call, and a cancelled call is reported here as a failure;
                // returning early avoids showing a dialog for a screen that is already gone.
                if (call.isCanceled()) {
                    return;
                }

                // Appending the empty string turns a null message into the text "null" before it
                // is logged.
                Log.d("ret", t.getMessage() + "");

                progressBar.setVisibility(View.GONE);

                try {
                    // EOFException is tested first because it is itself an IOException, so an
                    // empty or cut-off body counts as missing data. Other I/O errors, such as a
                    // failed connection, count as no internet. Anything else, such as a JSON
                    // parsing exception, also counts as missing data.
                    if (t instanceof EOFException) {
                        noDataDialog(MainActivity.this).show();
                    } else if (t instanceof IOException) {
                        noInternetDialog(MainActivity.this).show();
                    } else {
                        noDataDialog(MainActivity.this).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void openMarket() {
        // The market: scheme asks for the store listing of this package. If no app handles it,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, " unable to find market app",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The returned builder is not shown here; callers call show() on it. The dialog is not
     * cancelable, so the user must choose Retry or Cancel. Retry finishes this activity and starts
     * a new one, which runs onCreate and the fetch again.
     */
    public AlertDialog.Builder noInternetDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent restartIntent = new Intent(MainActivity.this, MainActivity.class);
                finish();
                startActivity(restartIntent);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                // Cancel only finishes this activity, without starting a new one.
                finish();
                dialog.dismiss();
            }
        });

        return builder;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();

        // Share sends a plain-text message carrying the store link for this package through a
        // system chooser.
        if (id == R.id.nav_share) {

            final Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "RESULTS - ExamDesk    https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sendIntent, "Share this App"));

        } else if (id == R.id.nav_rate) {
            openMarket();
        } else if (id == R.id.nav_exit) {
            try {
                exitDialog(this).show();
            } catch (Exception e) {
            }
        }

        // The drawer closes after any item, and returning true marks the item as handled.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Works like noInternetDialog, with the same Retry and Cancel behaviour and a no-data message.
     * It is used for non-200 replies, empty bodies and non-I/O failures.
     */
    public AlertDialog.Builder noDataDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Data Found!");
        builder.setMessage("Currently data is not found, please try again later ");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent restartIntent = new Intent(MainActivity.this, MainActivity.class);
                finish();
                startActivity(restartIntent);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                finish();
                dialog.dismiss();
            }
        });

        return builder;
    }

    /**
     * Unlike the two error dialogs, this one is cancelable, so the back key just closes it and the
     * screen stays open; only Yes finishes the activity.
     */
    public AlertDialog.Builder exitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Do you want to Exit ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it asks for confirmation instead of leaving
        // at once.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {

            try {
                exitDialog(this).show();
            } catch (Exception e) {
            }

        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        //////////////////////// TOOLBAR SET UP ///////////////////////////////////////////////////////////////////
        toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.mipmap.logo);
        toolbar.setNavigationIcon(R.mipmap.nav_draw_icon);

        //////////////////////// NORMAL SETUP /////////////////////////////////////////////////////////////////////
        dataResponse = new ClassListResponse();

        //////////////////////// INTERSTITIAL AD ///////////////////////////////////////////////////////
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        //////////////////////// ANALYTICS //////////////////////////////////////////////////////////////
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
        // 20 * 1000 milliseconds means activity counts as a session only after 20 seconds.
        analytics.setMinimumSessionDuration(20 * 1000);

        //////////////////////// AD SETUP ///////////////////////////////////////////////////////////////
        adContainer = (LinearLayout) findViewById(R.id.class_root_layout_for_ads);
        AdView adView = new AdView(this);
        // The banner view is created here and handed to AdBannerLoader with its unit id and size.
        // It is then added to the container from the layout.
        adManager = new AdBannerLoader(adView, this, getResources().getString(R.string.banner_ad_unit_id), AdSize.SMART_BANNER);
        adManager.loadBanner();
        adContainer.addView(adView);

        //////////////////// NAV DRAWER ////////////////////////////////////////////////////////////////////
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // The toggle's own indicator is turned off in favour of a custom icon, so the navigation
        // click listener below opens and closes the drawer itself.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.mipmap.nav_draw_icon);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // Matches the toggle to the drawer's current open or closed state.
        drawerToggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //////////////////////// COURSES | CLASSES SETUP ///////////////////////////////////////////
        progressBar = (ProgressBar) findViewById(R.id.progressbar_course);
        progressBar.setVisibility(View.VISIBLE);
        classes = new ArrayList<>();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        headerText = (TextView) findViewById(R.id.header_text);
        selectClassText = (TextView) findViewById(R.id.select_class);

        headerText.setTypeface(typeface);
        selectClassText.setTypeface(typeface);

        classesList = (RecyclerView) findViewById(R.id.grid_classes_list);
        // Three columns stacked vertically; item heights may differ from column to column.
        classesList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        // The base URL is built from constant pieces. Retrofit rejects a base URL that does not
        // end in a slash, so the last piece must supply one.
        final String BASE_API_URL = "https://www." + AppConstants.hostPrefix + "pk/" + AppConstants.dateSheetPath;

        // Without a network, no service is built, no fetch is made and no tap listener is added;
        // only the no-internet dialog appears.
        if (AppConstants.isNetworkAvailable(this)) {

            //Api service SetUp
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);

            fetchClasses();

            // One Bundle is reused for every tap, so each event overwrites the class id and name
            // put there by the previous one.
            analyticsParams = new Bundle();

            classesList.addOnItemTouchListener(new RecyclerTouchListener(MainActivity.this, classesList, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, final int position) {

                    nextIntent = new Intent(MainActivity.this, ProvinceActivity.class);
                    nextIntent.putExtra("course_id", classes.get(position).getId());
                    nextIntent.putExtra("class_name", AppConstants.fromHtml(classes.get(position).getName()).toString());

                    analyticsParams.putInt("class_id", classes.get(position).getId());
                    analyticsParams.putString("class_name", AppConstants.fromHtml(classes.get(position).getName()).toString());

                    analytics.setUserProperty("class_click", AppConstants.fromHtml(classes.get(position).getName()).toString());
                    analytics.logEvent("class", analyticsParams);

                    // A loaded interstitial is shown first, and the next screen waits for
                    // onAdClosed. Otherwise the next screen opens at once. Either way, nextIntent
                    // has already been set above.
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                    else
                        startActivity(nextIntent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        } else {
            noInternetDialog(this).show();
        }

        //////////////////////////////// INT AD LISTENER //////////////////////////////////////////////////////////
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(nextIntent);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no network was found at creation, because fetchClasses never ran.
        if (classesCall != null) {
            classesCall.cancel();
        }
    }
}
