package com.ixranix.Caller.Name.Talker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Helper {
    /**
     * While true, MyAppOpenManager shows no app-open ad when the app comes to the foreground.
     */
    public static boolean NOT_SHOW_APP_OPEN = false;

    /**
     * There is no active network when getActiveNetworkInfo returns null, and that counts as
     * unavailable. A network that is only connecting also counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
