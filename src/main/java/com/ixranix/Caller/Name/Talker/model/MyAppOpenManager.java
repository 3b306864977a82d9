/*
 * Ties the app-open ad to the process lifecycle. The constructor subscribes to activity callbacks
 * and to ProcessLifecycleOwner, and the activity callbacks keep currentActivity pointing at a
 * screen to show on. onStart either starts a load or shows the held ad. Loading is asynchronous,
 * so a foreground with nothing held only starts a load, and the ad appears on a later return.
 */
package com.ixranix.Caller.Name.Talker.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.utils.Helper;

/**
 * Shows an app-open ad each time the app comes to the foreground, and keeps one loaded for the
 * next time.
 */
public class MyAppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final Application myApplication;
    private AppOpenAd appOpenAd;
    /**
     * Set by onActivityStarted and cleared by onActivityDestroyed; onStart hands it to show as the
     * host activity.
     */
    private Activity currentActivity;

    public MyAppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Called by MyAppOpenManager_LifecycleAdapter when the process comes to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Nothing is held: none has loaded yet, one is still loading, or a load never reported
        // success, since only onAppOpenAdLoaded sets the field. Start a load and show nothing this
        // time.
        if (appOpenAd == null) {
            fetchAd();
        } else if (!Helper.NOT_SHOW_APP_OPEN) {
            // With NOT_SHOW_APP_OPEN set, the held ad stays unshown and is kept for a later
            // foreground.
            appOpenAd.show(currentActivity, new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Cleared before the reload, so a foreground during the new load only fetches
                    // and never shows the dismissed ad again.
                    appOpenAd = null;
                    fetchAd();
                }
            });
        }
    }

    private void fetchAd() {
        AppOpenAd.load(myApplication, myApplication.getString(R.string.app_open_adid), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
