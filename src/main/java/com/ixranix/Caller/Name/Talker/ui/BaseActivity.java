package com.ixranix.Caller.Name.Talker.ui;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {

    /**
     * Lets inner listeners get this activity as a Context without qualifying this.
     */
    public Context getContext() {
        return this;
    }
}
