/*
 * Listens to posted notifications and turns fresh ones from the default SMS app into a spoken
 * announcement handled by SMSServices. onNotificationPosted drops stale notifications and the
 * app's own, then, if the power, SMS, ringer-mode and battery checks pass, splits the ticker text
 * into a sender and a message at the first colon. Unless a call is marked active, SMSServices is
 * stopped, its static fields are set to those two strings and it is started again. The parse
 * fields on this object carry state only within one notification and are reset after each handled
 * one.
 */
package com.ixranix.Caller.Name.Talker.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.ui.AppDefaultValues;
import com.ixranix.Caller.Name.Talker.ui.Shared;

public class NotificationService extends NotificationListenerService {
    Context context;
    public int mId = 111;
    String text = "";
    public String mtitle = "",message = "";
    private SharedPreferences sharedPreferences;
    public static NotificationManager mNotificationManager;
    /**
     * Parse state for one ticker: now_text flips once the colon is reached and un_known marks a
     * sender containing '+' or '0'; both are cleared after each handled notification.
     */
    public Boolean un_known = false,now_text = false;
    String before_announcnmnt_pref, after_announcment_pref, specific_name_4_unknow;
    Boolean Announce_unknow_pref_switch_sms;
    String ticker, title;
    // on create event
    public void onCreate() {
        super.onCreate();

        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE); // get shared preference
        specific_name_4_unknow = sharedPreferences.getString("Specific_name_4_unknown_sms","an unknown ");
        Announce_unknow_pref_switch_sms = sharedPreferences.getBoolean("Announce_unknow_pref_switch_sms", true);


        before_announcnmnt_pref = sharedPreferences.getString("Before_announcment_pref_sms","You have a message from !");
        after_announcment_pref = sharedPreferences.getString("After_announcment_pref_sms", "! and the message is ");

        specific_name_4_unknow = sharedPreferences.getString("Specific_name_4_unknown_sms","an unknown ");
        Announce_unknow_pref_switch_sms = sharedPreferences.getBoolean("Announce_unknow_pref_switch_sms", true);

        context = this;

    }


    // on notification received
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packagename = sbn.getPackageName();
        Boolean isContainPackageInList =  Shared.getInstance().getBooleanValueFromPreference(packagename,false,getApplicationContext());
        boolean is_Power_on =  Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_power_key), true,getApplicationContext());
        boolean isSMS_On =  Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_sms_key), true,getApplicationContext());
        boolean isNotification_On =  Shared.getInstance().getBooleanValueFromPreference(getString(R.string.pref_notification_apps_status), true,getApplicationContext());

        String packageName_SMS = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            packageName_SMS = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());}
        //time on notification
        long when = sbn.getNotification().when;
        long now = System.currentTimeMillis();
        // when is the time set on the notification, normally its post time; anything more than
        // 3000 ms old, such as one from 5000 ms ago, is skipped, and the app's own notifications
        // are skipped next so its announcing notification does not trigger another announcement.
        long past_time_interval = now - when;
        if(past_time_interval > 3000)return;

        // only SMS notifications are announced, when power and SMS are on and sound is enabled

        if(packagename.equalsIgnoreCase(getPackageName())){return;}

        if(packagename.equalsIgnoreCase(packageName_SMS))
        {
            // A notification without ticker text names no sender, so it is not announced.
            if(sbn.getNotification().tickerText != null){
            ticker = sbn.getNotification().tickerText.toString();} else {return;}

            if(is_Power_on){
                if(isSMS_On) {
                    // The ringer-mode check and the AppDefaultValues battery check both have to
                    // pass before anything is parsed.
                    if(isAudioEnable_sms(getApplicationContext())){
                        if(AppDefaultValues.getInstance().isBatteryAvailable(getApplicationContext())){
                        try {

                            // Reads the ticker one character at a time: for "Alice: hi" mtitle
                            // becomes "Alice" and message becomes ": hi", since the colon itself
                            // is copied into the message.
                            for(int i = 0; i <= ticker.length(); ++i) {
                                String word = String.valueOf(ticker.charAt(i));

                                  if(word.equalsIgnoreCase(":")){
                                        this.now_text = true;
                                    }

                                if(now_text){
                                    message = message+word;
                                }else{
                                    this.mtitle = this.mtitle + word;

                                // Only characters before the colon are checked, so a '+' or '0'
                                // anywhere in the sender part, including inside a saved name,
                                // marks the sender as unknown.
                                if(word.equalsIgnoreCase("+") || word.equalsIgnoreCase("0")){
                                     un_known = true;
                                 }
                                }
                            }
                        }catch (Exception ex){}


                        // An unknown sender is replaced by the literal "Unknown", which
                        // SMSServices recognises and swaps for its localized unknown-number text.
                        if(un_known){
                            this.mtitle = "Unknown";
                        }


                        // While the stored call_is_active flag is set, the parsed text is dropped,
                        // not queued for later.
                        Boolean isAlreadyInCall = Shared.getInstance().getBooleanValueFromPreference(getResources().getString(R.string.call_is_active), false,context);
                        if(!isAlreadyInCall){
                            // The running SMSServices is stopped before its static fields are
                            // overwritten and it is started again, so the new text is spoken by a
                            // freshly created instance rather than one mid-announcement.
                            this.context.stopService(new Intent(this.context, SMSServices.class));
                            SMSServices.mtitle = this.mtitle;
                            SMSServices.message = this.message;


                            Intent smsServiceIntent =    new Intent(this.context, SMSServices.class);
                            // From Android O a background app must use startForegroundService, and
                            // SMSServices then calls startForeground from its onCreate.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                this.context.startForegroundService(smsServiceIntent);
                            }else{ this.context.startService(smsServiceIntent);}

                        }




                        // Clearing the parse fields here keeps one notification's sender or
                        // message from leaking into the next.
                        this.now_text = false;
                        this.un_known = false;
                        this.mtitle = "";
                        this.message = "";
                        }
                    }
                }

            }


        }
    }

    /**
     * Maps the current ringer mode to its own setting: normal defaults to on, silent and vibrate
     * to off, and any other mode value allows speech.
     */
    private boolean isAudioEnable_sms(Context context) {
        Boolean isEnable = true;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                isEnable = Shared.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_normal_mode_key), true, context);
                return isEnable;
            case AudioManager.RINGER_MODE_SILENT:
                isEnable = Shared.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_silent_key), false, context);
                return isEnable;
            case AudioManager.RINGER_MODE_VIBRATE:
                isEnable = Shared.getInstance().getBooleanValueFromPreference(context.getString(R.string.pref_vibrate_key), false, context);
                return isEnable;
        }
        return isEnable;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg", "Notification Removed");

    }


}
