/*
 * Drives the SMS announcing path under Robolectric. Fake SMS broadcasts built as 3GPP PDUs, and
 * notifications posted by hand to NotificationService, reach the app and start SMSServices. The
 * tests then read what the shadow text-to-speech engine spoke, which services were started or
 * stopped, and notification 111. Settings are switched through the "SpeakCallerName" preferences
 * and the Shared helper before each trigger. Started and stopped services sit in per-application
 * queues that getNextStartedService and getNextStoppedService consume one entry at a time, so
 * several tests clear or drain them before the step under test.
 */
package com.ixranix.Caller.Name.Talker.services;

import static com.ixranix.Caller.Name.Talker.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.ixranix.Caller.Name.Talker.Phone;
import com.ixranix.Caller.Name.Talker.ui.Shared;
import com.ixranix.Caller.Name.Talker.ui.StopSpeakingSmsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncementTest {
    /**
     * Registered as the default SMS package in setUp; notifications are posted under this package
     * when a test expects them to be announced, while another package in the freshness test is not
     * announced.
     */
    private static final String SMS_APP = "com.android.messaging";
    private SharedPreferences preferences;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // Values committed to this file change what the receivers and services do; commit writes
        // synchronously, so each value is in place before the next trigger.
        preferences = app().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Phone.battery(80);
        // Bob at 5551234 is the known sender most tests use; a number not added as a contact is
        // spoken as an unknown number.
        Phone.contact("5551234", "Bob");
        // Makes SMS_APP the platform's default SMS package for every test.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
    }

    /** A GSM SMS-DELIVER PDU from the given number, its text in UCS-2. */
    private static byte[] pdu(String number, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not octets: it is 7 for "5551234", although those
        // digits fill four octets below.
        pdu.write(number.length());
        pdu.write(0x81);
        // Semi-octet digits need an even count, so an odd-length number gets a trailing F filler.
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low digit first: for "5551234F" the pairs 55, 51, 23 and 4F
            // become 0x55, 0x15, 0x32 and 0xF4.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        // Data coding value for UCS-2, which matches the UTF-16BE text written below.
        pdu.write(0x08);
        // Seven fixed octets fill the field the format places before the user-data length; no test
        // reads it.
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x21, 0x00, 0x00, 0x00, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is the byte count of the UCS-2 text, so "Hi" gives 4. write keeps
        // only the low eight bits, so a part must stay under 128 characters for its length to be
        // written correctly.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    /**
     * Runs the whole receive path and returns the engine's spoken lines. The broadcast decides
     * whether to announce, startService runs SMSServices, and speechReady hands back the shadow
     * engine whose spoken list is read.
     */
    private static List<String> smsReceived(String number, String... parts) {
        sendSms(number, parts);
        Phone.startService(SMSServices.class);
        return Phone.speechReady().getSpokenTextList();
    }

    private static StatusBarNotification notification(String packageName, String ticker, long when) {
        Notification notification = new Notification.Builder(app(), "sms").setTicker(ticker).setWhen(when).build();
        // One when value serves as both the notification's time and the post time, so the stale
        // case in the freshness test is old by either measure.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null, when);
    }

    private static NotificationService notificationPosted(String packageName, String ticker, long when) {
        // Creates a fresh listener through Robolectric rather than a system-bound one, and
        // delivers the posting by calling onNotificationPosted directly. The listener is returned
        // so a test can post again to the same instance.
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(notification(packageName, ticker, when));
        return listener;
    }

    private static void sendSms(String number, String... parts) {
        // Each part becomes its own PDU, and toArray yields the Object[] of byte arrays that the
        // "pdus" extra carries; all parts travel in one broadcast.
        Object[] pdus = Arrays.stream(parts).map(part -> pdu(number, part)).toArray();
        app().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus).putExtra("format", "3gpp"));
        // Broadcast receivers run on the paused main looper, so nothing happens until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReceivedSmsIsAnnouncedWithItsSenderAndText() {
        preferences.edit().putBoolean("smsContent", true).commit();
        Phone.contact("5559876", "Carol");

        // The two parts are spoken as one text, and the expected value shows that the first part's
        // trailing space is not kept. With smsContent on, the sender line is spoken first and then
        // the line with the text.
        List<String> spoken = smsReceived("5559876", "Long ", "message");

        assertEquals(Arrays.asList("You have a message from Carol",
                "You have a message from Carol and the message is Longmessage"), spoken);
    }

    @Test
    public void aSenderNotInTheContactsIsAnUnknownNumber() {
        // With smsContent unset, only the sender line is spoken.
        assertEquals(Collections.singletonList("You have a message from an unknown number"), smsReceived("5550000", "Hi"));
    }

    @Test
    public void aReceivedSmsIsAnnouncedInSilentModeOnlyWhenAllowed() {
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        sendSms("5551234", "Hi");
        // With the ringer silent and the switch unset, the receiver starts no service.
        assertNull(shadowOf(app()).getNextStartedService());

        preferences.edit().putBoolean("AnnouncewhileSilentMode", true).commit();
        sendSms("5551234", "Hi");
        // Once the switch is stored, the same SMS is passed on to SMSServices.
        assertEquals(SMSServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void answeringACallAfterSeveralSmsStartsTheSmsServiceOnce() {
        preferences.edit().putBoolean("announceWhenCallReceived", true).commit();
        sendSms("5551234", "Hi");
        sendSms("5551234", "Hello");
        // Empties the started-service queue, so only starts caused by the call state change remain
        // to be checked.
        shadowOf(app()).clearStartedServices();

        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Idling delivers the off-hook change to whatever listens for the phone state.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SMSServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // An empty queue after one entry shows that two waiting messages cause a single start, not
        // one per message.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void theVoiceInstallerOpensForALanguageNotExactlyThereAndOnlyALackingOneStopsTheSpeaking() {
        // Only the bare "en" locale is registered as available, so the language is present but not
        // exactly matched.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        sendSms("5551234", "Hi");
        SMSServices service = Phone.startService(SMSServices.class);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init callback is fired by hand with SUCCESS so the service's language check runs
        // now. The installer opens, yet the sender is still spoken and the service keeps running.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(Collections.singletonList("You have a message from Bob"), tts.getSpokenTextList());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // With "xyz" stored under key1, the installer still opens, but this time the service stops
        // itself.
        preferences.edit().putString("key1", "xyz").commit();
        sendSms("5551234", "Hi");
        service = Phone.startService(SMSServices.class);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(app()).getNextStartedActivity().getAction());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anSmsNotificationIsAnnouncedFromItsTicker() {
        preferences.edit().putBoolean("smsContent", true).commit();

        notificationPosted(SMS_APP, "Bob: Hi there", System.currentTimeMillis());
        Phone.startService(SMSServices.class);

        // The ticker text before the first colon is taken as the sender, and the spoken text keeps
        // everything from that colon on, hence ": Hi there".
        assertEquals(Arrays.asList("You have a message from Bob",
                "You have a message from Bob and the message is : Hi there"), Phone.speechReady().getSpokenTextList());
        // Notification 111 is shown while the SMS is being announced.
        Notification announcing = shadowOf(notificationManager).getNotification(111);
        assertEquals("Announcing SMS", announcing.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNotificationWithoutTickerIsNotAnnounced() {
        NotificationService listener = notificationPosted(SMS_APP, "Bob: Hi", System.currentTimeMillis());
        // The first posting only supplies a listener; its start is cleared so that only the
        // null-ticker posting is judged.
        shadowOf(app()).clearStartedServices();

        listener.onNotificationPosted(notification(SMS_APP, null, System.currentTimeMillis()));

        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void aTickerTitleWithAPlusOrAZeroIsAnUnknownNumber() {
        // "+15551234" is caught by its plus and "Room 101" by its zero; both are spoken as an
        // unknown number.
        for (String ticker : new String[]{"+15551234: Hi", "Room 101: Hi"}) {
            notificationPosted(SMS_APP, ticker, System.currentTimeMillis());
            Phone.startService(SMSServices.class);
            assertEquals("You have a message from an unknown number", Phone.speechReady().getLastSpokenText());
        }
    }

    @Test
    public void onlyFreshNotificationsOfTheSmsAppOutsideACallAreAnnounced() {
        // Four postings must all be dropped: another package, the app's own package, one five
        // seconds old, and one made while a call is active.
        notificationPosted("com.other.chat", "Bob: Hi", System.currentTimeMillis());
        notificationPosted(app().getPackageName(), "Bob: Hi", System.currentTimeMillis());
        notificationPosted(SMS_APP, "Bob: Hi", System.currentTimeMillis() - 5000);
        Shared.getInstance().saveBooleanToPreferences("call_is_active", true, app());
        notificationPosted(SMS_APP, "Bob: Hi", System.currentTimeMillis());
        // One null check covers all four postings, since none of them may have queued a start.
        assertNull(shadowOf(app()).getNextStartedService());

        // Clearing the call flag lets the same fresh posting through.
        Shared.getInstance().saveBooleanToPreferences("call_is_active", false, app());
        notificationPosted(SMS_APP, "Bob: Hi", System.currentTimeMillis());
        assertEquals(SMSServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationsFollowTheRingerModeSwitchesOfTheMainScreen() {
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        notificationPosted(SMS_APP, "Bob: Hi", System.currentTimeMillis());
        // In vibrate mode, a posting is dropped while pref_vibrate_key is unset.
        assertNull(shadowOf(app()).getNextStartedService());

        // pref_vibrate_key is the key the main screen's vibrate switch sets.
        Shared.getInstance().saveBooleanToPreferences("pref_vibrate_key", true, app());
        notificationPosted(SMS_APP, "Bob: Hi", System.currentTimeMillis());
        assertEquals(SMSServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tappingTheAnnouncingNotificationStopsTheSpeaking() {
        preferences.edit().putBoolean("smsContent", true).commit();
        smsReceived("5551234", "Hi");
        // The tap intent is read out of the PendingIntent rather than sent, and is then used to
        // launch the activity directly.
        PendingIntent tap = shadowOf(notificationManager).getNotification(111).contentIntent;
        Intent opened = shadowOf(tap).getSavedIntent();
        assertEquals(StopSpeakingSmsActivity.class.getName(), opened.getComponent().getClassName());

        // setup runs the activity's lifecycle, during which it stops SMSServices, removes
        // notification 111 and finishes.
        StopSpeakingSmsActivity activity = Robolectric.buildActivity(StopSpeakingSmsActivity.class, opened).setup().get();

        assertEquals(SMSServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(notificationManager).getNotification(111));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMediaVolumeChangeStopsBothSpeakingServicesUnlessSwitchedOff() {
        AudioManager audioManager = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        smsReceived("5551234", "Hi");
        // Drains the stopped-service entries left by the receive path, so only stops caused by the
        // volume change are checked.
        while (shadowOf(app()).getNextStoppedService() != null) {
            // the receiver's stop before the start is not what is tested here
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // A change on the system settings URI is reported by hand, and the looper is idled so the
        // volume observer runs and sees the drop from 5 to 4.
        app().getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Both speaking services are stopped, CallServices first.
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(SMSServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // With volumeUpDown false, a rise from 4 to 6 stops nothing.
        preferences.edit().putBoolean("volumeUpDown", false).commit();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        app().getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStoppedService());
    }

    @Test
    public void shakingStopsTheSmsSpeaking() {
        SMSServices.mNotificationManager = null;
        Phone.accelerometer();
        sendSms("5551234", "Hi");
        SMSServices service = Phone.startService(SMSServices.class);
        Phone.speechReady();
        // The shake shuts the engine down and makes the service stop itself.
        Phone.shake();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // onDestroy is called by hand because stopSelf under Robolectric only records the stop;
        // after it, the shake listener must be gone.
        service.onDestroy();
        assertFalse(Phone.listensForShakes());
    }
}
