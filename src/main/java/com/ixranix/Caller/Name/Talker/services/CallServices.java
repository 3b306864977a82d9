/*
 * Announces an incoming caller by voice. It goes foreground, starts a text-to-speech engine and,
 * once the engine reports ready, speaks a sentence made of stored before and after phrases around
 * CallReceiver.incomingNumber. While speaking it can lower the ring stream to level 1, and it
 * restores that level between announcements and after stopping. The engine's done callback drives
 * the repeats: after each utterance a background thread waits the stored delay and speaks again
 * until the repeat count is reached, then the service stops. A shake can also stop it, and
 * onDestroy interrupts a pending repeat and restores the ring volume three seconds later.
 */
package com.ixranix.Caller.Name.Talker.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.broadcast.CallReceiver;
import com.ixranix.Caller.Name.Talker.listener.Shake_Listner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CallServices extends Service implements
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, Shake_Listner.Listener {

    private TextToSpeech textToSpeech;

    /**
     * Ring level saved by lowerVolume and written back by restoreVolume.
     */
    int ringVolume;
    int currentRingVolume = 1;
    boolean PauseRingtone;
    Context mContext;
    /**
     * Announcement counter that speakOut raises; onDone compares it with repeatAnnouncement.
     */
    int count = 1;
    private SharedPreferences sharedPreferences;
    boolean vibration_or_silent_mode;
    private Handler handler = new Handler();
    int delayAnnouncement;
    int repeatAnnouncement;
    String before_announcnmnt_pref, after_announcment_pref;
    boolean volumeLower;
    Shake_Listner mShakeDetector;
    /**
     * Only the most recently started repeat thread is kept, so onDestroy can interrupt it.
     */
    Thread repeatThread;

    /**
     * Speaks once and then registers the progress listener, whose onDone starts the next repeat.
     */
    private Runnable callRunnable = new Runnable() {
        @Override
        public void run() {
            speakOut();
            RepeatAnnounce();
        }
    };


    public void getting_orieo_notification() {

        try {
            Notification notification;

            // Below Android O nothing is posted and the service is not made foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                CharSequence name = getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mchannel = new NotificationChannel("Caller_Name_Speaker", name, importance);
                mchannel.setDescription("Caller Name Speaker");
                NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
                mNotificationManager.createNotificationChannel(mchannel);


                notification = new Notification.Builder(getApplicationContext(), "Caller_Name_Speaker")
                        .setContentTitle("Caller Name Speaer")
                        .setSmallIcon(R.mipmap.ic_launcher)

                        .build();


                // onCreate calls this first, so the service goes foreground before the engine and
                // sensor are set up.
                startForeground(1, notification);

            }
        } catch (NullPointerException exception) {

            // Reached when a null turns up while the channel is built; the notification is built
            // again without recreating the channel.
            Notification notification;

            notification = new Notification.Builder(getApplicationContext(), "Caller_Name_Speaker")
                    .setContentTitle("Caller Name Speaker")
                    .setSmallIcon(R.mipmap.ic_launcher)

                    .build();

            startForeground(1, notification);

        } catch (Exception e) {


        }


    }

    @Override
    public void onCreate() {
        mContext = this;
        getting_orieo_notification();
        // The engine starts asynchronously and reports to onInit on this object, so nothing is
        // spoken before that callback.
        textToSpeech = new TextToSpeech(this, this);


        PauseRingtone = true;
        sharedPreferences = getSharedPreferences("SpeakCallerName",MODE_PRIVATE);
        // These settings are read once for each service instance, so a change takes effect on the
        // next call.
        delayAnnouncement = sharedPreferences.getInt("DelayInMilliSeconds", 2000);
        repeatAnnouncement = sharedPreferences.getInt("RepeatSpeakCount", 3);
        before_announcnmnt_pref = sharedPreferences.getString("Before_announcment_pref", "Excuse me ");
        after_announcment_pref = sharedPreferences.getString("After_announcment_pref", "is calling you");


        // ShakeDetector initialization
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mShakeDetector = new Shake_Listner(CallServices.this) {

            @Override
            public void hearShake() {

            }
        };
        // Started here and stopped in onDestroy.
        mShakeDetector.start(mSensorManager);

    }

    @Override
    public void onInit(int status) {
        try {
            if (status == textToSpeech.SUCCESS) {
                // key1 holds the language code and defaults to eng; the same code is passed to the
                // install request below.
                Locale locale = new Locale(sharedPreferences.getString("key1", "eng"));
                int result = textToSpeech.isLanguageAvailable(locale);
                // Any result other than LANG_AVAILABLE, including a match at country level, opens
                // the voice data installer; setting the language is still tried afterwards.
                if (result != textToSpeech.LANG_AVAILABLE) {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    ArrayList<String> availableLanguages = new ArrayList<String>();
                    availableLanguages.add(sharedPreferences.getString("key1", "eng"));
                    installIntent.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, availableLanguages);
                    // A service has no activity task of its own, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installIntent);

                }

                int languageResult;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    languageResult = textToSpeech.setLanguage(locale);
                } else {
                    languageResult = textToSpeech.setLanguage(locale);

                }

                // Speaking goes ahead unless the engine lacks data or support for the locale, and
                // only while the call setting (default true) is on.
                if (languageResult != textToSpeech.LANG_MISSING_DATA && languageResult != textToSpeech.LANG_NOT_SUPPORTED) {
                    if (sharedPreferences.getBoolean("call", true)) {
                        callRunnable.run();
                        RepeatAnnounce();
                    }
                }

            } else if (status == textToSpeech.ERROR) {
                Log.e("Engine", "Unable to initialize Text-To-Speech engine");
            }
        } catch (Exception ignored) {
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        stopSelf();

    }

    public void speakOut() {

        try {
            // count starts at 1 and is raised before each announcement. With the default
            // RepeatSpeakCount of 3, onDone sees 2, 3 and 4: the first two start a repeat and 4
            // stops the service, so there are three announcements in all.
            count++;
            // The static number shared with CallReceiver; the literal Unknown, in any case, is
            // replaced by the an_unknown string resource.
            String incommingtext = CallReceiver.incomingNumber;
            HashMap<String, String> params = new HashMap();
            // The deprecated speak overload only reports progress to the UtteranceProgressListener
            // when an utterance id is given, so without this the repeats would never start.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");
            // When sound_off (default false) is true, the ring volume is left as it is.
            vibration_or_silent_mode = sharedPreferences.getBoolean("sound_off",false);
            volumeLower = sharedPreferences.getBoolean("allowVolumeLower", true);
            if (incommingtext.equalsIgnoreCase("Unknown")) {
                String AnUnknown = getResources().getString(R.string.an_unknown) + " ";
                if (volumeLower == true) {
                    if(!vibration_or_silent_mode)
                            lowerVolume();
                        }
                else {
                    Log.d("Volumer", "False");
                }

                // Rate and pitch are read before each announcement, and 1.0 is the engine's normal
                // value.
                textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate",1.0f));
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch",1.0f));
                // QUEUE_FLUSH drops any speech still queued, so each repeat replaces earlier
                // speech instead of following it.
                textToSpeech.speak(before_announcnmnt_pref + " " + AnUnknown + " " + after_announcment_pref, TextToSpeech.QUEUE_FLUSH, params);
            }


            else
            {

                if (volumeLower)
                {
                    if (!vibration_or_silent_mode)
                        lowerVolume();
                } else
                    {
                    Log.d("Volumer", "False");
                }
                textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate",1.0f));
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch",1.0f));
                // With the default phrases and a caller value of 12345, the text is "Excuse me
                // 12345 is calling you"; the doubled space comes from the trailing space in the
                // default before phrase.
                textToSpeech.speak(before_announcnmnt_pref + " " + incommingtext + " " + after_announcment_pref, TextToSpeech.QUEUE_FLUSH, params);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void lowerVolume() {

        // Each call overwrites ringVolume with the ring level at that moment. restoreVolume must
        // run before the next lowerVolume, or the lowered level 1 would be saved as the level to
        // restore.
        AudioManager phoneAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // retrieve the current volume for ringing and music
        ringVolume = phoneAudioManager.getStreamVolume(AudioManager.STREAM_RING);

        int VolumeMusic = phoneAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentRingVolume = ringVolume;
        System.out.println("Music Volume:" + VolumeMusic);
        // PauseRingtone is set true in onCreate and nowhere else in this class, so the ring stream
        // drops to 1; FLAG_PLAY_SOUND plays the volume-change sound.
        if (PauseRingtone == true)
            phoneAudioManager.setStreamVolume(AudioManager.STREAM_RING, 1, AudioManager.FLAG_PLAY_SOUND);
        else
            phoneAudioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, AudioManager.FLAG_PLAY_SOUND);

    }

    public void restoreVolume() {
        try {
            AudioManager phoneAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // A flag of 0 sets the level with no sound or UI; if this fails, the ring stream stays
            // at the lowered level.
            phoneAudioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
        } catch (Exception e) {

        }
    }

    private void RepeatAnnounce() {


        // Below this API level no progress listener is registered, so there are no repeats, and
        // nothing in this method stops the service.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Called on every announcement, so each call replaces the listener set before it.
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {

                    // A separate thread waits out the delay, so the engine's callback is not
                    // blocked while it sleeps.
                    if (count <= repeatAnnouncement) {
                        Thread t = new Thread() {
                            public void run() {
                                try {
                                    if (volumeLower) {
                                        if (!vibration_or_silent_mode)
                                            //Restore the volume back to normal
                                            restoreVolume();
                                    }
                                    // Wait the configured delay between two announcements
                                    sleep(delayAnnouncement);

                                    callRunnable.run();
                                    //Again call the announcement function


                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        t.start();
                        // Kept so that onDestroy can interrupt a repeat that is still sleeping.
                        repeatThread = t;

                    } else {
                        //If your announcement is completed enough then automatically services will stopped.
                        mContext.stopService(new Intent(mContext, CallServices.class));

                    }

                }

                @Override
                public void onError(String utteranceId) {
                    // As in onDone, the volume is restored only where it was lowered.
                    if (volumeLower && !vibration_or_silent_mode)
                        // restore the caller original volume back
                        restoreVolume();

                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // A repeat thread still sleeping is interrupted, so no announcement follows the stop.
        if (repeatThread != null) {
            repeatThread.interrupt();
        }
        // Pairs with the start in onCreate.
        mShakeDetector.stop();
        if (textToSpeech != null) {
            textToSpeech.stop();
            // After shutdown this engine instance cannot speak again.
            textToSpeech.shutdown();
        }

        handler.removeCallbacks(callRunnable);

        // The restoring thread outlives the destroyed service and still reads its volumeLower,
        // vibration_or_silent_mode and ringVolume fields.
        Thread t = new Thread() {
            public void run() {
                try {
                    //Add some delay after Onstop of services
                    sleep(3000);


                    if (volumeLower) {
                        if (!vibration_or_silent_mode)
                            // Restore the volume back to normal
                            restoreVolume();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        t.start();
        super.onDestroy();
    }

    @Override
    public void hearShake() {
        // shake_device defaults to true. stopSelf leads to onDestroy, which stops speech and
        // restores the ring volume after the delay.
        if (sharedPreferences.getBoolean("shake_device", true)) {

            stopSelf();
        }



    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; null means bind requests get no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service if its process is killed while
        // started; the intent is never read here, so the null intent of a restart does no harm.
        return START_STICKY;
    }
}
