/*
 * Sets a given AdView's size and ad unit and initializes the Mobile Ads SDK with the app id string
 * resource, all in the constructor. loadBanner then requests an ad using a default request, and it
 * can be called again to fetch a fresh one.
 */
package com.albevia.eightclassdatesheet.util;

import android.content.Context;

import com.albevia.eightclassdatesheet.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AdBannerLoader {
    private AdView adView;
    private Context context;

    public AdBannerLoader(AdView adView, Context context, String adUnitId, AdSize adSize) {
        this.adView = adView;
        this.context = context;
        this.adView.setAdSize(adSize);
        this.adView.setAdUnitId(adUnitId);
        MobileAds.initialize(context, context.getResources().getString(R.string.ad_app_id));

    }

    public void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
