/*
 * Shows a three-column grid of provinces for the course passed in the launching intent, and
 * forwards a tapped province to SelectBoardActivity. onCreate sets up the toolbar, drawer and ads,
 * then, only when the network is available, builds the Retrofit service and calls loadProvinces,
 * whose callback fills the grid. A tap builds nextIntent: if an interstitial is already loaded the
 * ad is shown and the AdListener's onAdClosed starts nextIntent, otherwise the intent is started
 * at once. Both error dialogs either restart the activity with the same launchIntent (Retry) or
 * finish it (Cancel), and onDestroy cancels any pending request.
 */
package com.albevia.eightclassdatesheet.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.albevia.eightclassdatesheet.R;
import com.albevia.eightclassdatesheet.adapter.ProvinceAdapter;
import com.albevia.eightclassdatesheet.decoration.SpacingItemDecoration;
import com.albevia.eightclassdatesheet.api.ApiService;
import com.albevia.eightclassdatesheet.listener.RecyclerTouchListener;
import com.albevia.eightclassdatesheet.util.AdBannerLoader;
import com.albevia.eightclassdatesheet.util.AppConstants;
import com.albevia.eightclassdatesheet.util.AppUtils;
import com.albevia.eightclassdatesheet.models.BaseRequest;
import com.albevia.eightclassdatesheet.models.Province;
import com.albevia.eightclassdatesheet.models.ProvinceList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public class ProvinceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ApiService apiService;
    private ArrayList<Province> provinces;
    /**
     * Replaced with an empty ProvinceList in onCreate so onStart and onPostResume can call
     * shouldShowAd before the server answers; overwritten with the response body on success.
     */
    private ProvinceList provinceResponse;
    /**
     * Read from the "course_id" extra, default 0, only when the network check passes; sent in the
     * request and forwarded to the next screen.
     */
    public int courseId;
    private TextView headerText;
    private TextView selectProvinceText;
    private RecyclerView provinceGrid;
    /**
     * launchIntent is reused by both dialogs' Retry buttons; nextIntent is shared between the
     * item-click handler, which sets it, and onAdClosed, which starts it.
     */
    private Intent launchIntent, nextIntent;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private FirebaseAnalytics analytics;
    private InterstitialAd interstitialAd;
    private LinearLayout adContainer;
    private AdBannerLoader bannerAd;
    private ProgressBar progressBar;
    /**
     * Kept so onDestroy can cancel the request still in flight.
     */
    private Call<ProvinceList> provincesCall;

    /**
     * Each call issues a fresh ad request; callers check isLoaded or the server flag first so a
     * loaded ad is not requested again.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; AppUtils.showExitDialog decides.
        AppUtils.showExitDialog(this);
    }

    private void loadProvinces() {
        // Both credentials are two AppConstants values joined with "@", sent in the request body
        // along with courseId.
        String appKey = AppConstants.resultSegment + "@" + AppConstants.projectSegment;
        String secretKey = AppConstants.resultPath + "@" + AppConstants.keySegment;

        BaseRequest request = new BaseRequest();
        request.setAppKey(appKey);
        request.setSecret(secretKey);
        request.setCourseId(courseId);

        // Stored in the field before enqueue so onDestroy can cancel it even before a callback
        // arrives.
        provincesCall = apiService.getProvinces(request);
        provincesCall.enqueue(new Callback<ProvinceList>() {
            @Override
            public void onResponse(Call<ProvinceList> call, Response<ProvinceList> response) {
                // Only status 200 counts as success; any other code, such as 404 or 500, hides the
                // spinner and shows the no-data dialog instead of filling the grid.
                if (response.code() == 200) {
                    provinceResponse = response.body();
                    progressBar.setVisibility(View.GONE);
                    // Interstitial loading is gated by a flag in the server response, not by a
                    // local setting.
                    if (provinceResponse.shouldShowAd()) {
                        loadInterstitialAd();
                    }
                    // Replaces the provinces field, which the click handler indexes by adapter
                    // position, so positions and list entries stay aligned; the cast requires
                    // getProvinces to return an ArrayList.
                    provinces = (ArrayList<Province>) provinceResponse.getProvinces();
                    ProvinceAdapter adapter = new ProvinceAdapter(ProvinceActivity.this, provinces);
                    // Grid spacing comes from the grid_top_margin dimension resource, converted to
                    // pixels for the item decoration.
                    int spaceInPixels = getResources().getDimensionPixelSize(R.dimen.grid_top_margin);
                    SpacingItemDecoration itemDecoration = new SpacingItemDecoration(spaceInPixels);
                    provinceGrid.addItemDecoration(itemDecoration);
                    provinceGrid.setAdapter(adapter);
                } else {
                    progressBar.setVisibility(View.GONE);
                    createNoDataDialog(ProvinceActivity.this).show();
                }
            }

            @Override
            public void onFailure(Call<ProvinceList> call, Throwable t) {
                // onDestroy cancels the call, which lands here; returning early keeps dialogs off
                // an activity that is being destroyed.
                if (call.isCanceled()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Log.d("ret", "" + t.getMessage());
                // Any exception thrown while building or showing the dialog is caught and ignored.
                try {
                    // EOFException is itself an IOException, so it must be tested first; an
                    // end-of-input error on the body gives "no data" rather than "no internet".
                    if (t instanceof EOFException) {
                        createNoDataDialog(ProvinceActivity.this).show();
                    } else if (t instanceof IOException) {
                        createNoInternetDialog(ProvinceActivity.this).show();
                    } else {
                        createNoDataDialog(ProvinceActivity.this).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or those calls return null.
        setContentView(R.layout.province);

        toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);

        toolbar.setLogo(R.mipmap.logo);


        // The title text is hidden so only the logo shows in the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.mipmap.logo);

        toolbar.setNavigationIcon(R.mipmap.nav_draw_icon);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);
        // With the drawer indicator disabled, the toggle no longer opens the drawer on its own;
        // the custom icon and the click listener below take over.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.mipmap.nav_draw_icon);

        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer from the start edge if it is closed and closes it if it is
                // open.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });


        // Aligns the toggle's icon with the drawer's current open or closed state.
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Created outside the network check because onStart, onPostResume and the click handler
        // use it on every path.
        interstitialAd = new InterstitialAd(this);

        // Mobile Ads is initialised with the app id from resources before the interstitial's ad
        // unit id is set.
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        analytics = FirebaseAnalytics.getInstance(this);

        adContainer = (LinearLayout) findViewById(R.id.root_layout_for_ads);
        AdView adView = new AdView(this);

        bannerAd = new AdBannerLoader(adView, this, getResources().getString(R.string.banner_ad_unit_id), AdSize.SMART_BANNER);
        bannerAd.loadBanner();
        adContainer.addView(adView);

        headerText = (TextView) findViewById(R.id.header_text);
        selectProvinceText = (TextView) findViewById(R.id.select_province);
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        headerText.setTypeface(boldFont);
        selectProvinceText.setTypeface(boldFont);

        provinceGrid = (RecyclerView) findViewById(R.id.grid_province_list);
        // Starts as an empty list so nothing indexes a null list before the response arrives.
        provinces = new ArrayList<>();
        provinceResponse = new ProvinceList();

        progressBar = (ProgressBar) findViewById(R.id.progressbar_province);
        // Stays visible until a response or failure callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        launchIntent = getIntent();

        // When offline, no service or request is created and only the no-internet dialog appears;
        // its Retry relaunches this activity to run the check again.
        if (AppConstants.isNetworkAvailable(this)) {
            String baseUrl = "https://www." + AppConstants.hostPrefix + "pk/" + AppConstants.dateSheetPath;
            // Defaults to 0 when the extra is missing.
            courseId = launchIntent.getIntExtra("course_id", 0);
            final String className = launchIntent.getStringExtra("class_name");

            apiService = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiService.class);
            // Three columns, scrolling vertically.
            provinceGrid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            loadProvinces();
            provinceGrid.addOnItemTouchListener(new RecyclerTouchListener(this, provinceGrid, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    nextIntent = new Intent(ProvinceActivity.this, SelectBoardActivity.class);
                    nextIntent.putExtra("course_id", courseId);
                    nextIntent.putExtra("province_id", provinces.get(position).getId());
                    nextIntent.putExtra("class_name", className);
                    // Province names may carry HTML markup; fromHtml turns them into plain text
                    // before they are passed on.
                    nextIntent.putExtra("province_name", AppConstants.fromHtml(provinces.get(position).getName()).toString());
                    // When an ad is ready, navigation is deferred to onAdClosed; otherwise the
                    // board screen opens right away.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(nextIntent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        } else {
            createNoInternetDialog(ProvinceActivity.this).show();
        }
        // Registered on every path; onAdClosed starts whichever nextIntent the most recent tap
        // built.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(nextIntent);
            }
        });
    }

    /**
     * Returns the builder unshown; callers call show(). Not cancelable, so only the two buttons
     * close it. Retry finishes this instance and restarts it with the same launchIntent, so
     * onCreate runs again with the original extras.
     */
    public AlertDialog.Builder createNoInternetDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(launchIntent);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()

        {
            // Cancel closes the screen.
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });

        return builder;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item finishes the activity and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (provinceResponse.shouldShowAd() && !interstitialAd.isLoaded()) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (provinceResponse.shouldShowAd() && !interstitialAd.isLoaded()) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Shares plain text built around the store listing for this app's package name, through a
        // chooser.
        if (id == R.id.nav_share) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Date Sheet - ExamDesk.example    https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, "Share this App"));
        } else if (id == R.id.nav_rate) {
            // Opens the rating flow through AppUtils, then finishes this screen.
            AppUtils.rateApp(this);
            finish();
        } else if (id == R.id.nav_exit) {
            finish();
        }
        // The drawer closes after any item, and returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Built the same way as createNoInternetDialog, with the same Retry and Cancel behaviour and
     * only the text changed.
     */
    public AlertDialog.Builder createNoDataDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Data Found!");
        builder.setMessage("Currently data is not found, please try again later ");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(launchIntent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        return builder;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit call onFailure with isCanceled() true, which returns without
        // touching the UI.
        if (provincesCall != null) {
            provincesCall.cancel();
        }
    }
}
