/*
 * Watches for content changes, and on each change compares the music stream volume with the last
 * level it recorded. When the stored volumeUpDown setting is on (it defaults to true), a rise or a
 * fall records the new level and stops both CallServices and SMSServices. The notification with id
 * 111 on SMSServices.mNotificationManager is then cancelled. Settings come from the
 * SpeakCallerName preference file, the same file CallServices reads.
 */
package com.ixranix.Caller.Name.Talker.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.ixranix.Caller.Name.Talker.services.CallServices;
import com.ixranix.Caller.Name.Talker.services.SMSServices;

public class VolumeDetecor extends ContentObserver  {
    Context mContext;

    public VolumeDetecor(Context context, Handler handler) {
        super(handler);
        this.mContext = context;
        sharedPreferences = mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        // Sets the baseline from the volume at construction, so the first change is measured
        // against it.
        preVolume = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    int preVolume = 0;
    private SharedPreferences sharedPreferences;



    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            int currentVolume = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            // A positive delta means the volume was lowered and a negative one means it was
            // raised; zero, such as a change on another stream, stops nothing.
            int delta = preVolume - currentVolume;
             if (sharedPreferences.getBoolean("volumeUpDown",true))
            {  if (delta > 0) {
                     preVolume = currentVolume;
                    mContext.stopService(new Intent(mContext, CallServices.class));
                    mContext.stopService(new Intent(mContext, SMSServices.class));
                }
                else if(delta <0)
                {
                    preVolume =currentVolume;
                    mContext.stopService(new Intent(mContext, CallServices.class));
                    mContext.stopService(new Intent(mContext, SMSServices.class));
                }

               // This runs on every change while the setting is on, even when delta is zero; any
               // exception is swallowed by the surrounding catch.
               SMSServices.mNotificationManager.cancel(111);
            }

        } catch (Exception exception) {}
    }

}
