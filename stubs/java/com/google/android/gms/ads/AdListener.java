// Stand-in for the ads SDK (play-services-ads): the ad callbacks that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
