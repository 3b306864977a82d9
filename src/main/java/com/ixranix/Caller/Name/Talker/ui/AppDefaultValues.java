package com.ixranix.Caller.Name.Talker.ui;

import android.content.Context;
import android.os.BatteryManager;

import com.ixranix.Caller.Name.Talker.R;

/**
 * Conditions that every announcement checks before it starts.
 */
public class AppDefaultValues {
    private static AppDefaultValues instance;

    public static AppDefaultValues getInstance() {
        if (instance == null) {
            instance = new AppDefaultValues();
        }
        return instance;
    }

    /**
     * True while the battery level is above the threshold chosen on the main screen (15 percent
     * until one is chosen).
     */
    public boolean isBatteryAvailable(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Read from Shared's file, not "SpeakCallerName".
        int batteryPercent = Shared.getInstance().getIntValueFromPreference(context.getString(R.string.pref_battery_percent), 15, context);
        // The comparison is strictly greater. With a threshold of 30, a level of 30 blocks the
        // announcement and 31 allows it.
        return batteryLevel > batteryPercent;
    }
}
