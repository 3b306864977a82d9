/*
 * Speaks a short alert that a new notification has arrived, led by the user's saved prefix.
 * onCreate loads the "SpeakCallerName" preferences, creates the text-to-speech engine with this
 * service as its init listener and starts shake detection. Once the engine is ready, onInit picks
 * the saved language and, if the "call" setting is on, runs callRunnable, which speaks through
 * myspeakOut. When speech finishes, the utterance listener stops this service or CallServices
 * depending on count. A shake or an unusable language also ends the service, and onDestroy
 * releases the shake listener and the engine.
 */
package com.ixranix.Caller.Name.Talker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.ixranix.Caller.Name.Talker.listener.Shake_Listner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Notficationservice  extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, Shake_Listner.Listener {

    public Notficationservice() {}
    Context mContext;
    private SharedPreferences sharedPreferences;

    // Speaker
    private TextToSpeech textToSpeech;

    // 2 variable for ringtone
    int currentRingVolume = 1;
    boolean PauseRingtone;

    /**
     * Compared against repeatAnnouncement when speech finishes; it starts at 1 and nothing in this
     * class changes it.
     */
    int count = 1;
    // time interval to speak SharedPreferences
    int delayAnnouncement,repeatAnnouncement;

    // shared preference
    String  before_announcnmnt_pref, after_announcment_pref;

    private Handler handler = new Handler();
    private Shake_Listner mShaker;
    private Runnable callRunnable = new Runnable() {
        @Override
        public void run() { myspeakOut(); }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
 
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; onCreate then runs
        // again and the whole init and announcement cycle repeats.
        return START_STICKY;
    }
 
    @Override
    public void onCreate() {
        mContext = this;
        // Binding to the engine is asynchronous, so nothing is spoken here; speech starts from
        // onInit once the engine reports SUCCESS.
        textToSpeech = new TextToSpeech(this, this);

        this.PauseRingtone = true;

        // SpeakCallerName
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE); // get shared preference

        // DelayInMilliSeconds
        delayAnnouncement = sharedPreferences.getInt("DelayInMilliSeconds", 2000);

        // RepeatSpeakCount
        repeatAnnouncement = sharedPreferences.getInt("RepeatSpeakCount", 3);
        // Before_announcment_pref
        before_announcnmnt_pref = sharedPreferences.getString("Before_announcment_pref", "Sir");
        // After_announcment_pref
        after_announcment_pref = sharedPreferences.getString("After_announcment_pref", "is calling you");


        // Shake service
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Shake detection runs from start here until stop in onDestroy; the anonymous subclass's
        // own hearShake is empty.
        mShaker = new Shake_Listner (this){
            public void hearShake() {
            }
        };
        mShaker.start(sensorManager);
    }

    private void myspeakOut() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The utterance id is what makes the engine report progress for this utterance; without it
        // the onDone handler below would not fire.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");
        // Rate and pitch are stored floats where 1 is normal, read on each announcement.
        textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
        textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
        // The default prefix "Sir" gives "Sir You have new Notifcation".
        String text = before_announcnmnt_pref + " You have new Notifcation";
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);


        // The progress listener is attached only on API 16 and later, and only after speak() has
        // queued the utterance.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener(){
                @Override
                public void onDone(String utteranceId) {
                    // With count at 1 and the default repeat count of 3, 1 <= 3 holds and this
                    // service stops itself; only a stored repeat count of 0 or less stops
                    // CallServices instead.
                    if(count <= repeatAnnouncement){
                        try{
                            stopSelf();
                        }catch (Exception e){}
                    }else{ mContext.stopService(new Intent(mContext, CallServices.class));}
                }
                @Override
                public void onError(String s) {}
                @Override
                public void onStart(String s) {}
            });
        }
    }


    @Override
    public void onUtteranceCompleted(String uttId) {
        stopSelf();
    }

    @Override
    public void onInit(int i) {
        try{

            if (i == TextToSpeech.SUCCESS) {
                Locale locale = new Locale(sharedPreferences.getString("key1", "eng"));

                int avail_result = textToSpeech.isLanguageAvailable(locale);

                // Any result other than exactly LANG_AVAILABLE, including the country-specific
                // levels, opens the engine's voice-data installer for that language.
                if(avail_result != TextToSpeech.LANG_AVAILABLE){
                    Intent intent = new Intent();
                    intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(sharedPreferences.getString("key1", "eng"));
                    intent.putStringArrayListExtra("checkVoiceDataFor", list);
                    // A service has no activity task of its own, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                int result = 0;
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){ result = textToSpeech.setLanguage(locale);
                }else{ result = textToSpeech.setLanguage(locale); }

                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // Nothing can be spoken; the installer has opened above, and the service stops.
                    stopSelf();
                } else {
                    // With the "call" setting off nothing is spoken, and the service keeps running
                    // until a shake or an outside stop.
                    boolean isCall = sharedPreferences.getBoolean("call", true);
                    if (isCall) {
                        callRunnable.run();
                    }
                }


            } else if (i == TextToSpeech.ERROR) {
                Log.e("Engine", "Unable to initialize Text-To-Speech engine");
            }


        } catch (Exception ex) {
        }

    }


    @Override
    public void onDestroy() {
        mShaker.stop();
        if(textToSpeech != null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // Removes any queued run of callRunnable so no announcement starts after the engine is
        // shut down.
        handler.removeCallbacks(callRunnable);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        super.onDestroy();
    }

    @Override
    public void hearShake() {
        // The "shake_device" setting defaults to true, so a shake stops the service unless the
        // user has turned it off.
        boolean Shake_4_call = sharedPreferences.getBoolean("shake_device",true);
        if(Shake_4_call) {
            stopSelf();
        }
    }
}
