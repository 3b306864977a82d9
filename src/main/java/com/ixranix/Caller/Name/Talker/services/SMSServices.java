/*
 * Speaks an SMS announcement for the sender and, if enabled, the message body that
 * NotificationService stores in the static mtitle and message fields before starting it. onCreate
 * goes to the foreground on Android O and later, loads settings, creates the text-to-speech
 * engine, registers VolumeDetecor and starts shake detection. When the engine is ready, onInit
 * attaches the completion callback, checks the saved language and calls speakOut if "sms" or
 * "smsContent" is on. Speech is tagged with mId, so its completion cancels the notification posted
 * under that id and stops the service; a shake does the same early.
 */
package com.ixranix.Caller.Name.Talker.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.listener.Shake_Listner;
import com.ixranix.Caller.Name.Talker.listener.VolumeDetecor;
import com.ixranix.Caller.Name.Talker.ui.StopSpeakingSmsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SMSServices extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, Shake_Listner.Listener {
    private TextToSpeech textToSpeech;
    /**
     * mId serves as the utterance id (as the string "111"), the announcing notification's id and
     * the PendingIntent request code, which lets a finished utterance cancel exactly that
     * notification.
     */
    public int mId = 111;
    /**
     * Static, and assigned only in getNotificationBar, so it is null until the first content
     * notification is posted; every cancel checks for that.
     */
    public static NotificationManager mNotificationManager;
    private Context mContext;
    String  before_sms_announcnmnt_pref,after_sms_announcment_pref;
    /**
     * Set by NotificationService just before it starts this service; being static, they are read
     * by whichever instance speaks next.
     */
    public static String mtitle = "",message = "";
    private SharedPreferences sharedPreferences;
    private VolumeDetecor volumeDetecor;
    private Shake_Listner mShaker;

    public SMSServices() { }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Goes to the foreground before anything else, since a service started with
        // startForegroundService must call startForeground soon or the system raises an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getting_orieo_notification();
        }
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE); // get shared preference
        textToSpeech = new TextToSpeech(this, this);

        before_sms_announcnmnt_pref = sharedPreferences.getString("before_sms_announcment_pref", "You have a message from");
        after_sms_announcment_pref = sharedPreferences.getString("after_sms_announcment_pref", "and the message is");
        volumeDetecor = new VolumeDetecor(this, new Handler());
        // With notifyForDescendants true, VolumeDetecor is notified of changes anywhere under the
        // system settings URI until onDestroy unregisters it.
        this.getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeDetecor);


        // Shake service
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mShaker = new Shake_Listner(this) {
            public void hearShake() {
            }
        };
        mShaker.start(sensorManager);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // for make service run in forground for orio and greqter
    public void getting_orieo_notification(){
        // Creates or updates the "Caller_Name_Speaker" channel and posts the foreground
        // notification under id 1, separate from the announcing one under mId, so cancelling mId
        // leaves it; it goes when the service stops.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "Caller_Name_Speaker";
                String CHANNEL_ONE_NAME = getString(R.string.app_name);
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Caller Name Speaker");

                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(notificationChannel);
                Notification.Builder notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                        .setContentTitle("Caller Name Speaker")
                        .setSmallIcon(R.mipmap.ic_launcher);
                Notification notification2 = notification.build();
                startForeground(1, notification2);

            }
        }catch (NullPointerException e){

            String CHANNEL_ONE_ID = "Caller_Name_Speaker";
            Notification.Builder notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setContentTitle("Caller Name Speaker")
                    .setSmallIcon(R.mipmap.ic_launcher);
            Notification notification2 = notification.build();
            startForeground(1, notification2);
        }
        catch (Exception ex){}
    }

    @Override
    public void onInit(int i) {
        try{
            if (i == TextToSpeech.SUCCESS) {

                // activity_on_completed listerner
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                    // From API 16 the progress listener is used; its callbacks come only for
                    // utterances that carry an id, which speakOut always supplies.
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        public void onStart(String s) {}
                        public void onError(String s){}
                        public void onDone(String s){
                            // The id check confirms the utterance is this service's announcement
                            // before cancelling its notification; the service stops on every
                            // finished utterance either way.
                            if(s.equals("" + mId) && mNotificationManager != null){
                                mNotificationManager.cancel(mId);
                                Log.d("testing",s);
                            }
                            stopSelf();
                        }
                    });
                }
                else{
                    textToSpeech.setOnUtteranceCompletedListener(this);
                }

                // The language tag comes from the "key1" setting, defaulting to "eng"; any
                // availability result other than exactly LANG_AVAILABLE opens the voice-data
                // installer, which needs FLAG_ACTIVITY_NEW_TASK when started from a service.
                Locale locale = new Locale(sharedPreferences.getString("key1","eng"));

                int avail_result = textToSpeech.isLanguageAvailable(locale);
                if(avail_result != TextToSpeech.LANG_AVAILABLE){
                    Intent intent = new Intent();
                    intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(sharedPreferences.getString("key1","eng"));
                    intent.putStringArrayListExtra("checkVoiceDataFor", list);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                int result = 0;
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){ result = textToSpeech.setLanguage(locale);
                }else{ result = textToSpeech.setLanguage(locale); }

                // Missing data or an unsupported language ends the service without speaking; other
                // results, including the country-level ones, continue to speakOut.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.i("Language: ", "Language is not Available");
                    stopSelf();
                } else {
                    // The "sms" setting defaults to on and "smsContent" to off, so by default only
                    // the sender is spoken.
                    boolean smsContent  = sharedPreferences.getBoolean("smsContent",false);
                    boolean isCall = sharedPreferences.getBoolean("sms", true);
                    if (isCall|| smsContent) { speakOut(); }
                }
            } else if (i == TextToSpeech.ERROR) {Log.i("Not Initialize: ", "Text-To-Speech engine");}
        }catch (Exception ex){ex.printStackTrace();}
    }

    // reply out loud
    private void speakOut() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Every speak call here uses the same id, so whichever utterance finishes triggers the
            // onDone cleanup.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ""+mId);

            // speak caller name
            if(sharedPreferences.getBoolean("sms", true)){
                String title = mtitle;
                // NotificationService writes the literal "Unknown" for unrecognised senders; it is
                // swapped for the localized unknown-number string before speaking.
                if(title.equalsIgnoreCase("Unknown")){
                    title = getResources().getString(R.string.unknown_number);
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    // Hyphens become spaces: a sender "Anne-Marie" with the default prefix gives
                    // "You have a message from Anne Marie".
                    String text = before_sms_announcnmnt_pref+ " " +title.replace("-"," ");
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                }else{
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    String text = before_sms_announcnmnt_pref+" "+title.replace("-"," ");
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            }}


            if(sharedPreferences.getBoolean("smsContent", false)){
                // When both settings are on, this second speak call uses QUEUE_FLUSH and so
                // replaces the sender-only utterance with the full text.
                String title = mtitle; String msg = message;
                if(title.equalsIgnoreCase("Unknown")){
                    title = getResources().getString(R.string.unknown_number);
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    // With defaults, sender "Alice" and message ": hi" give "You have a message
                    // from Alice and the message is : hi".
                    String text = before_sms_announcnmnt_pref+ " " +title.replace("-"," ")
                            + " "+after_sms_announcment_pref+" "+ msg;
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                    // The notification is posted only on the message-body path; tapping it opens
                    // StopSpeakingSmsActivity.
                    getNotificationBar();

                }else{

                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    String text = before_sms_announcnmnt_pref+" "
                            + title.replace("-"," ")
                            + " "+after_sms_announcment_pref+" "+msg;
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                    getNotificationBar();
            }}

        } catch (Exception e) { e.printStackTrace(); }

    }


    public void getNotificationBar(){
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.announcing))
                        .setContentText(getResources().getString(R.string.remove_tab))
                        .setAutoCancel(true);
        Intent resultIntent = new Intent(this, StopSpeakingSmsActivity.class);

        // The task stack adds the parent activities declared in the manifest for
        // StopSpeakingSmsActivity, so Back from it returns through them instead of leaving the
        // app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(StopSpeakingSmsActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        mId, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notication = mBuilder.build();
        // FLAG_ONLY_ALERT_ONCE makes reposts under the same id update silently, and
        // FLAG_AUTO_CANCEL removes the notification when tapped.
        notication.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

        // notification ID allows you to update the notification later on.
        mNotificationManager.notify(mId, notication);
    }

    @Override
    public void onDestroy() {
        mShaker.stop();
        if(textToSpeech != null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        try {
            getContentResolver().unregisterContentObserver(volumeDetecor);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onUtteranceCompleted(String s) {
        if(s.equals("" + mId) && mNotificationManager != null)
        {mNotificationManager.cancel(mId);}
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; onCreate and
        // onInit then run again and speak whatever the static fields hold.
        return START_STICKY;
    }

    @Override
    public void hearShake() {
        try{
            // The "shake_device" setting defaults to on; a shake then silences the engine at once
            // and removes the announcing notification before the service stops.
            boolean Shake_4_call = sharedPreferences.getBoolean("shake_device",true);
            if(Shake_4_call) {
                if(textToSpeech != null){
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                }
                // mNotificationManager is null until a notification has been posted.
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(mId);
                }
                stopSelf();
            }
        }catch (NullPointerException ex){}
    }



}
