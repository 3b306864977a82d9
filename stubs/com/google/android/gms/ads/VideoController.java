// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members the
// app calls, with no network; every load completes on the main looper with an ad that has no assets.
// Its ads have no video.
package com.google.android.gms.ads;

public final class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
