/*
 * Announces incoming callers by listening to phone-state broadcasts. On ringing, it looks up the
 * caller's contact name, stores it in the static incomingNumber, and uses the ringer mode and the
 * "SpeakCallerName" preferences to decide whether to start CallServices. On idle or off-hook it
 * stops that service and clears CALL_STATUS. State reaches other classes through incomingNumber,
 * the "sound_off" and "CALL_STATUS" preference keys, and the call_is_active preference. Every
 * start and stop is gated by isTextToSpeechRunning, so a ringing broadcast that arrives while
 * CallServices is already running neither starts it again nor rewrites call_is_active.
 */
package com.ixranix.Caller.Name.Talker.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.services.CallServices;
import com.ixranix.Caller.Name.Talker.services.SMSServices;
import com.ixranix.Caller.Name.Talker.ui.AppDefaultValues;
import com.ixranix.Caller.Name.Talker.ui.Shared;

import java.util.Iterator;
import java.util.List;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Static, so the reset to 1 at the start of onReceive applies to every receiver instance.
     */
    static int countRepeatSpeakingName = 1;
    /**
     * Holds a contact display name or "Unknown", not the raw number. It is set on ringing when the
     * battery check passes and cleared to "" for an unrecognised state.
     */
    public static String incomingNumber;
    String stateStr;
    Intent callServices;
    Intent smsServices;
    Context mContext;
    private SharedPreferences sharedPreferences;
    private AudioManager audioManager;
    private SharedPreferences.Editor prefEditor;
    private List<ActivityManager.RunningServiceInfo> serviceInfos;

    /**
     * All instance fields are rebuilt from the given context on each broadcast, so nothing here
     * depends on an earlier call.
     */
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        this.sharedPreferences = this.mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        this.callServices = new Intent(this.mContext, CallServices.class);
        this.smsServices = new Intent(this.mContext, SMSServices.class);
        countRepeatSpeakingName = 1;
        try {
            this.stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The number is only used for the name lookup; when getContactName finds no match or the
        // lookup fails, the name becomes "Unknown".
        String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (this.stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (getCallStatus(context)) {
                setCallStatus(true, context);
            }
            // When this returns false, nothing is announced and incomingNumber keeps whatever
            // value it had before.
            if (AppDefaultValues.getInstance().isBatteryAvailable(context)) {
                incomingNumber = getContactName(number);
                // Silent and vibrate announce only when their setting is on, and normal always
                // does. "sound_off" records which kind of mode triggered the announcement.
                switch (this.audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (this.sharedPreferences.getBoolean("AnnouncewhileSilentMode", false)) {
                            this.prefEditor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                            this.prefEditor.putBoolean("sound_off", true);
                            this.prefEditor.commit();
                            startCallService(context);
                            return;
                        }
                        // Falling out of the switch ends onReceive without starting the service;
                        // any other ringer mode does the same.
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (this.sharedPreferences.getBoolean("AnnouncewhileVibrationMode", false)) {
                            this.prefEditor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                            this.prefEditor.putBoolean("sound_off", true);
                            this.prefEditor.commit();
                            startCallService(context);
                            return;
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        this.prefEditor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
                        this.prefEditor.putBoolean("sound_off", false);
                        this.prefEditor.commit();
                        startCallService(context);
                        return;
                }
            }
        } else if (this.stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            stopCallService(this.mContext);
            setCallStatus(false, context);
            Shared.getInstance().saveBooleanToPreferences(context.getResources().getString(R.string.call_is_active), false, context);
        } else if (this.stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            stopCallService(this.mContext);
            setCallStatus(false, context);
        } else {
            incomingNumber = "";
            stopCallService(this.mContext);
        }
    }

    private boolean getCallStatus(Context context) {
        return context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).getBoolean("CALL_STATUS", false);
    }

    private void setCallStatus(boolean callStatus, Context context) {
        this.prefEditor = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit();
        this.prefEditor.putBoolean("CALL_STATUS", callStatus);
        this.prefEditor.commit();
    }

    /**
     * Walks the list of running services until a class name equals the package name plus
     * ".services.CallServices". Running out of entries returns false, a match returns true, and
     * any exception also returns false.
     */
    public boolean isTextToSpeechRunning(Context context) {
        try {
            String packageName = context.getPackageName();
            ActivityManager.RunningServiceInfo runningServiceInfo;
            this.serviceInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
            Iterator<ActivityManager.RunningServiceInfo> it = this.serviceInfos.iterator();
            do {
                if (!it.hasNext()) {
                    return false;
                }
                runningServiceInfo = it.next();
            } while (!(packageName + ".services.CallServices").equals(runningServiceInfo.service.getClassName()));
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startCallService(Context context) {
        if (!isTextToSpeechRunning(context)) {
            // From Android O, a service started from the background must be started as a
            // foreground service, so startForegroundService is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, CallServices.class));
            } else {
                try {
                    context.startService(new Intent(context, CallServices.class));
                } catch (IllegalArgumentException e) {
                }
            }
            Shared.getInstance().saveBooleanToPreferences(context.getResources().getString(R.string.call_is_active), true, context);
        }
    }

    public void stopCallService(Context context) {
        if (isTextToSpeechRunning(context)) {
            context.stopService(new Intent(context, CallServices.class));
        }
    }

    /**
     * Queries PhoneLookup with the URI-encoded number and takes DISPLAY_NAME from the first row.
     * An empty cursor or any exception, such as a null cursor or a missing contacts permission,
     * leaves "Unknown".
     */
    public String getContactName(String PhnNumber) {
        String Name = "Unknown";
        try {
            Cursor contactCursor = this.mContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(PhnNumber)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (contactCursor.getCount() > 0) {
                contactCursor.moveToFirst();
                Name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            contactCursor.close();
        } catch (Exception e) {
        }
        return Name;
    }
}
