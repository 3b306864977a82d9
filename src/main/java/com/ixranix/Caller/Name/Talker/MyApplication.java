/*
 * Creates the single MyAppOpenManager at process start, which then registers itself for activity
 * and foreground callbacks.
 */
package com.ixranix.Caller.Name.Talker;

import android.app.Application;

import com.ixranix.Caller.Name.Talker.model.MyAppOpenManager;

public class MyApplication extends Application {
    MyAppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new MyAppOpenManager(this);
    }
}
