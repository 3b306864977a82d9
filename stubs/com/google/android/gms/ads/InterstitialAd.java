// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members the
// app calls, with no network; every load completes on the main looper with an ad that has no assets.
// A loaded interstitial closes as soon as it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // Closes at once. The SDK keeps the ad shown until the user dismisses it.
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
