// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members the
// app calls, with no network; every load completes on the main looper with an ad that has no assets.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
