package com.ixranix.Caller.Name.Talker.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixranix.Caller.Name.Talker.services.SMSServices;

/**
 * Opened from the "announcing" notification: stops the SMS announcement, removes the
 * notification and closes.
 */
public class StopSpeakingSmsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopService(new Intent(this, SMSServices.class));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(111);
        // No layout is ever set, so the user sees nothing before it closes.
        finish();
    }
}
