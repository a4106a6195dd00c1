/*
 * Shows the boards for a course and province passed in the launching intent, fetched through a
 * Retrofit ApiService, and opens ResultActivity for the tapped board. onCreate reads the intent
 * extras, builds the service and calls loadBoards, whose callback either fills a three-column grid
 * or shows a Retry/Cancel dialog; Retry finishes and restarts this screen with the same intent. A
 * tap stores resultIntent and either starts it at once or shows a loaded interstitial whose
 * onAdClosed starts it. Interstitials are requested only while the latest BoardResponse has ads
 * enabled, and onDestroy cancels any pending request.
 */
package com.albevia.eightclassdatesheet.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.albevia.eightclassdatesheet.adapter.BoardAdapter;
import com.albevia.eightclassdatesheet.api.ApiService;
import com.albevia.eightclassdatesheet.decoration.SpacingItemDecoration;
import com.albevia.eightclassdatesheet.listener.RecyclerTouchListener;
import com.albevia.eightclassdatesheet.models.Board;
import com.albevia.eightclassdatesheet.models.BoardRequest;
import com.albevia.eightclassdatesheet.models.BoardResponse;
import com.albevia.eightclassdatesheet.util.AdBannerLoader;
import com.albevia.eightclassdatesheet.util.AppConstants;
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

/**
 * This class shows the list of boards from which students can select their respected board.
 */
public class SelectBoardActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Starts as an empty BoardResponse set in onCreate, so onStart and onPostResume can call
     * isAdEnabled before any reply arrives; it is replaced by the response body on HTTP 200.
     */
    private BoardResponse boardResponse;
    private RecyclerView boardList;
    private ApiService apiService;
    /**
     * This is the same list handed to BoardAdapter, and the tap handler indexes it by the clicked
     * position, so the two must stay in step.
     */
    private ArrayList<Board> boards;
    private ProgressBar progressBar;
    /**
     * launchIntent is kept so the Retry buttons can restart this screen with the same extras;
     * resultIntent is rebuilt on every tap and read later by the interstitial's onAdClosed.
     */
    private Intent launchIntent, resultIntent;
    private int courseId;
    private String className;
    private int provinceId;
    private String provinceName;
    private FirebaseAnalytics firebaseAnalytics;
    private InterstitialAd interstitialAd;
    private LinearLayout adContainer;
    private AdBannerLoader bannerAd;
    private Typeface typeface;
    private TextView headerText, selectBoardText;
    /**
     * Held so onDestroy can cancel a request that is still in flight.
     */
    private Call<BoardResponse> boardsCall;

    /**
     * This method requests for new interstitialAd ad.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns the builder without showing it. The dialog is not cancelable, so the user must pick
     * a button: Retry finishes this activity and starts it again from launchIntent, which repeats
     * the network check and the request, while Cancel only finishes.
     */
    public AlertDialog.Builder createNoInternetDialog(Context context) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        myDialog.setTitle("No Internet connection.");
        myDialog.setMessage("You have no internet connection");

        myDialog.setCancelable(false);

        myDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(launchIntent);
                dialog.dismiss();
            }
        });

        myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        return myDialog;
    }

    /**
     * Same buttons and behaviour as the no-internet dialog; loadBoards shows it for any status
     * other than 200, for an EOFException, and for failures that are not IOExceptions.
     */
    public AlertDialog.Builder createNoDataDialog(Context context) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        myDialog.setTitle("No Data Found!");
        myDialog.setMessage("Currently data is not found, please try again later ");

        myDialog.setCancelable(false);

        myDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(launchIntent);
                dialog.dismiss();
            }
        });

        myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        return myDialog;
    }

    /**
     * Sends the course and province ids with the key pair, then on reply either sets up the grid
     * or picks a dialog; apiService, courseId and provinceId must already be set by onCreate.
     */
    void loadBoards() {
        // Both request values are two constants joined with "@".
        String appKey = AppConstants.resultSegment + "@" + AppConstants.projectSegment;
        String secretKey = AppConstants.resultPath + "@" + AppConstants.keySegment;

        BoardRequest boardRequest = new BoardRequest();
        boardRequest.setAppKey(appKey);
        boardRequest.setSecret(secretKey);
        // Ids go out as strings, so a missing intent extra is sent as "0".
        boardRequest.setCourseId(String.valueOf(courseId));
        boardRequest.setProvinceId(String.valueOf(provinceId));

        boardsCall = apiService.getBoardUniversities(boardRequest);
        boardsCall.enqueue(new Callback<BoardResponse>() {
            @Override
            public void onResponse(Call<BoardResponse> call, Response<BoardResponse> response) {
                final int resultCode = response.code();

                // Only exactly 200 counts as success; a 201 or 204, for example, falls through to
                // the no-data dialog.
                if (resultCode == 200) {
                    boardResponse = response.body();
                    progressBar.setVisibility(View.GONE);
                    // The interstitial is requested only when the server marks ads as enabled for
                    // this list.
                    if (boardResponse.isAdEnabled())
                        loadInterstitialAd();

                    boards = (ArrayList<Board>) boardResponse.getBoards();
                    progressBar.setVisibility(View.GONE);

                    BoardAdapter boardAdapter = new BoardAdapter(SelectBoardActivity.this, boards);
                    // Spacing between tiles comes from the grid_top_margin dimension.
                    int spaceInPixels = getResources().getDimensionPixelSize(R.dimen.grid_top_margin);
                    SpacingItemDecoration decoration = new SpacingItemDecoration(spaceInPixels);
                    boardList.addItemDecoration(decoration);
                    boardList.setAdapter(boardAdapter);

                    Log.d("retboard", "" + resultCode);
                } else {
                    progressBar.setVisibility(View.GONE);
                    createNoDataDialog(SelectBoardActivity.this).show();
                }
            }

            @Override
            public void onFailure(Call<BoardResponse> call, Throwable t) {
                // A call canceled by onDestroy also lands here; returning early keeps it from
                // touching views or showing a dialog for a closing activity.
                if (call.isCanceled()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Log.d("retboard", "" + t.getMessage());
                // Any exception raised while building or showing a dialog is caught and ignored.
                try {
                    // EOFException is a subclass of IOException, so it has to be tested first; an
                    // empty or cut-off body then reads as no data, while other I/O failures, such
                    // as a refused connection, read as no internet.
                    if (t instanceof EOFException) {
                        createNoDataDialog(SelectBoardActivity.this).show();
                    } else if (t instanceof IOException) {
                        createNoInternetDialog(SelectBoardActivity.this).show();
                    } else {
                        createNoDataDialog(SelectBoardActivity.this).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_board);

        toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The interstitial gets its ad unit here but is not loaded; loading waits until a response
        // reports ads enabled.
        interstitialAd = new InterstitialAd(this);
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        //Firebase analytics init.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        adContainer = (LinearLayout) findViewById(R.id.root_layout_for_ads);
        AdView adView = new AdView(this);
        // The banner is loaded on every launch, independent of the server's ad flag.
        bannerAd = new AdBannerLoader(adView, this, getResources().getString(R.string.banner_ad_unit_id), AdSize.SMART_BANNER);
        bannerAd.loadBanner();
        adContainer.addView(adView);

        headerText = (TextView) findViewById(R.id.header_text);
        selectBoardText = (TextView) findViewById(R.id.select_board);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");

        headerText.setTypeface(typeface);
        selectBoardText.setTypeface(typeface);

        boardList = (RecyclerView) findViewById(R.id.grid_board_list);

        boards = new ArrayList<Board>();

        progressBar = (ProgressBar) findViewById(R.id.progressbar_board);

        // Placeholder so the ad checks in onStart and onPostResume have an object to ask before
        // the reply arrives.
        boardResponse = new BoardResponse();

        progressBar.setVisibility(View.VISIBLE);

        launchIntent = getIntent();

        // Without a network, no service is built, the extras are not read and no request is made;
        // only the no-internet dialog appears, over the still-visible progress bar.
        if (AppConstants.isNetworkAvailable(SelectBoardActivity.this)) {
            // Retrofit rejects a base URL that does not end in "/", so the final segment must
            // supply it.
            String baseUrl = "https://www." + AppConstants.hostPrefix + "pk/" + AppConstants.dateSheetPath;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            apiService = retrofit.create(ApiService.class);

            // Both ids default to 0 when the extra is absent.
            courseId = launchIntent.getIntExtra("course_id", 0);
            provinceId = launchIntent.getIntExtra("province_id", 0);
            className = launchIntent.getStringExtra("class_name");
            provinceName = launchIntent.getStringExtra("province_name");

            // Three columns, scrolling vertically.
            boardList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

            // Called after the ids are read and the layout manager is set, since the request body
            // and the grid need both.
            loadBoards();

            boardList.addOnItemTouchListener(new RecyclerTouchListener(this, boardList, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    resultIntent = new Intent(SelectBoardActivity.this, ResultActivity.class);
                    resultIntent.putExtra("course_id", courseId);
                    resultIntent.putExtra("province_id", provinceId);
                    resultIntent.putExtra("board_id", boards.get(position).getId());
                    resultIntent.putExtra("class_name", className);
                    resultIntent.putExtra("province_name", provinceName);
                    // The name is passed through fromHtml so ResultActivity receives plain text
                    // rather than markup.
                    resultIntent.putExtra("board_name", AppConstants.fromHtml(boards.get(position).getName()).toString());
                    // When an ad is ready, navigation is deferred to onAdClosed, which starts the
                    // resultIntent built just above.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(resultIntent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        } else {
            createNoInternetDialog(SelectBoardActivity.this).show();
        }

        // Set outside the network branch; it starts whatever resultIntent the latest tap stored.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(resultIntent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * The toolbar's up arrow closes this screen, the same as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(boardResponse.isAdEnabled() && !interstitialAd.isLoaded()){
            loadInterstitialAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(boardResponse.isAdEnabled() && !interstitialAd.isLoaded()){
            loadInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (boardsCall != null) {
            boardsCall.cancel();
        }
    }
}
