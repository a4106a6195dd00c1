/*
 * Shows, inside a WebView, the web page whose address comes in the launching intent's "url" extra,
 * under a toolbar whose up button returns to the main screen. The inner client shows a modal
 * progress dialog when a page starts loading and hides it when the page finishes. The back key
 * first steps back through the WebView history before it leaves the screen.
 */
package com.albevia.eightclassdatesheet.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albevia.eightclassdatesheet.R;

public class BrowserActivity extends AppCompatActivity {

    private WebView webView;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back leaves this screen only once the WebView has no earlier page. A loading dialog that
        // is still visible is dismissed before the activity finishes.
        if (webView.canGoBack())
            webView.goBack();
        else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        final String url = getIntent().getStringExtra("url");
        toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Because the dialog cannot be cancelled, the user cannot close it. It goes away only
        // through the page-finished callback, the back handling above or the screen's end.
        progressDialog.setCancelable(false);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = (WebView) findViewById(R.id.browser_webView);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client drives the loading dialog through the page callbacks and keeps link clicks
        // inside this WebView.
        webView.setWebViewClient(new BrowserWebViewClient());
        // Wide viewport and overview mode lay the page out at its full width and scale it to fit
        // the screen. Zooming works by pinch, because the on-screen zoom buttons are hidden.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean ret = false;

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up finishes this screen and starts a new MainActivity, so the main screen runs its
            // setup and class fetch again.
            final Intent mainIntent = new Intent(BrowserActivity.this, MainActivity.class);
            finish();
            startActivity(mainIntent);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    private class BrowserWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // hide() keeps the dialog object, so the next onPageStarted can show it again;
            // onDestroy dismisses it for good.
            progressDialog.hide();
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and returning true tells the WebView the
            // navigation has been handled here.
            view.loadUrl(url);
            return true;
        }
    }
}
