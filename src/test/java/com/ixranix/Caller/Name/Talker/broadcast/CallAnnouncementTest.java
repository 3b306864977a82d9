/*
 * Drives the call announcement from the outside. Tests store settings in "SpeakCallerName" or in
 * Shared, send a phone-state broadcast and start the service it asked for through Phone. They then
 * make the speech engine ready and check the spoken text, the ring volume and the recorded starts
 * and stops.
 */
package com.ixranix.Caller.Name.Talker.broadcast;

import static com.ixranix.Caller.Name.Talker.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.ixranix.Caller.Name.Talker.Phone;
import com.ixranix.Caller.Name.Talker.services.CallServices;
import com.ixranix.Caller.Name.Talker.ui.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {
    private SharedPreferences preferences;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        preferences = app().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // A zero delay lets repeats follow at once; tests that need a wait set their own.
        preferences.edit().putInt("DelayInMilliSeconds", 0).commit();
        audioManager = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // 80 percent is above the default threshold of 15, so the battery check never blocks these
        // tests.
        Phone.battery(80);
        // Phone.contact replaces all contacts, so a test that calls it again loses Alice.
        Phone.contact("5551234", "Alice");
    }

    private void phoneState(String state, String number) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // The broadcast is delivered on the main looper, so idling it runs the handling before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the repeats, which CallServices speaks from threads of its own. */
    private static List<String> spokenAfterRepeats(ShadowTextToSpeech tts, int count) throws InterruptedException {
        // Polls at most 100 times at 20 ms each, about two seconds, and idles the looper each
        // round so posted work runs. It returns whatever was spoken even when short, and leaves
        // the count to the caller's assertion.
        for (int i = 0; i < 100 && tts.getSpokenTextList().size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tts.getSpokenTextList();
    }

    @Test
    public void ringingSpeaksTheCallerNameTheStoredNumberOfTimes() throws Exception {
        // key1 "eng" must become the engine's language; it is read back below as an ISO3 code.
        preferences.edit().putInt("RepeatSpeakCount", 2).putString("key1", "eng").commit();
        Phone.contact("5557777", "Dave");

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5557777");
        Phone.startService(CallServices.class);
        ShadowTextToSpeech tts = Phone.speechReady();
        List<String> spoken = spokenAfterRepeats(tts, 2);

        assertEquals(Collections.nCopies(2, "Excuse me  Dave is calling you"), spoken);
        assertEquals("eng", tts.getCurrentLanguage().getISO3Language());
        // After the last repeat a stop of CallServices must be recorded, and call_is_active stays
        // true in the Shared file.
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(Shared.getInstance().getBooleanValueFromPreference("call_is_active", false, app()));
    }

    @Test
    public void aNumberNotInTheContactsIsAnnouncedAsAnUnknownCaller() {
        preferences.edit().putInt("RepeatSpeakCount", 1).commit();
        // 5550000 is not among the contacts, so the lookup cursor comes back empty.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        Phone.startService(CallServices.class);

        assertEquals(Collections.singletonList("Excuse me  an unknown caller  is calling you"), Phone.speechReady().getSpokenTextList());
    }

    @Test
    public void theRingIsLoweredWhileSpeakingUnlessSwitchedOff() {
        preferences.edit().putInt("RepeatSpeakCount", 1).commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The same call runs with lowering allowed, then refused. Ring volume 5 drops to 1 only
        // when lowering is allowed.
        for (boolean allowed : new boolean[]{true, false}) {
            preferences.edit().putBoolean("allowVolumeLower", allowed).commit();
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
            Phone.startService(CallServices.class);
            ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals(allowed ? 1 : 5, audioManager.getStreamVolume(AudioManager.STREAM_RING));
            // An error reported for the utterance must bring the ring back to 5 in both rounds.
            tts.getUtteranceProgressListener().onError("utteranceID");
            assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_RING));
        }
    }

    @Test
    public void aStopWhileWaitingToRepeatEndsTheRepeatsAndLeavesTheRing() throws Exception {
        // A 500 ms delay leaves a window after the first utterance in which to stop.
        preferences.edit().putInt("RepeatSpeakCount", 2).putInt("DelayInMilliSeconds", 500).commit();
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        CallServices service = Phone.startService(CallServices.class);
        ShadowTextToSpeech tts = Phone.speechReady();
        shadowOf(Looper.getMainLooper()).idle();

        // The service stops inside that window. The 1000 ms sleep outlasts the delay, so a second
        // utterance would have been spoken by then.
        service.onDestroy();
        Thread.sleep(1000);

        assertEquals(1, tts.getSpokenTextList().size());
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void aLanguageKnownOnlyWithItsCountryOpensTheVoiceInstallerAndIsStillSpoken() {
        preferences.edit().putInt("RepeatSpeakCount", 1).commit();
        // Only the bare language is available, without a country.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        Phone.startService(CallServices.class);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The engine is sent to the voice-data installer, yet the name is still spoken once.
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(Collections.singletonList("Excuse me  Alice is calling you"), tts.getSpokenTextList());
    }

    @Test
    public void theDelayIsKeptBetweenTwoAnnouncements() throws Exception {
        // With a 600 ms delay, only one utterance may exist at 300 ms, and the second must arrive
        // within the polling window.
        preferences.edit().putInt("RepeatSpeakCount", 2).putInt("DelayInMilliSeconds", 600).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        Phone.startService(CallServices.class);
        ShadowTextToSpeech tts = Phone.speechReady();
        shadowOf(Looper.getMainLooper()).idle();

        Thread.sleep(300);
        assertEquals(1, tts.getSpokenTextList().size());
        assertEquals(2, spokenAfterRepeats(tts, 2).size());
    }

    @Test
    public void silentAndVibrateModesAnnounceOnlyWhenAllowed() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        // getNextStartedService removes the intent it returns, so each check sees only what the
        // broadcast just before it started; null means nothing started.
        assertNull(shadowOf(app()).getNextStartedService());

        preferences.edit().putBoolean("AnnouncewhileSilentMode", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Announcing in silent mode marks sound_off in "SpeakCallerName".
        assertTrue(preferences.getBoolean("sound_off", false));

        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertNull(shadowOf(app()).getNextStartedService());
        preferences.edit().putBoolean("AnnouncewhileVibrationMode", true).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void nothingIsAnnouncedAtOrBelowTheBatteryThreshold() {
        // The key must match the pref_battery_percent string that AppDefaultValues reads. The
        // check is strictly above: a level of 30 against a threshold of 30 blocks, and 31 starts
        // the service.
        Shared.getInstance().saveIntToPreferences("pref_battery_percent", 30, app());
        Phone.battery(30);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertNull(shadowOf(app()).getNextStartedService());

        Phone.battery(31);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void answeringOrEndingTheCallStopsTheAnnouncement() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), CallServices.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Shared.getInstance().saveBooleanToPreferences("call_is_active", true, app());

        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Each read passes a default opposite to the expected value, so a missing key cannot pass.
        // Off-hook keeps the flag true, and idle clears it.
        assertTrue(Shared.getInstance().getBooleanValueFromPreference("call_is_active", false, app()));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(Shared.getInstance().getBooleanValueFromPreference("call_is_active", true, app()));
    }

    @Test
    public void shakingStopsTheAnnouncementUnlessSwitchedOff() {
        // The sensor must exist before the service starts, so its shake listener has something to
        // register on.
        Phone.accelerometer();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        CallServices service = Phone.startService(CallServices.class);
        Phone.shake();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The shadow only records stopSelf, so onDestroy is run by hand to check that the shake
        // listener is removed.
        service.onDestroy();
        assertFalse(Phone.listensForShakes());

        // With shake_device false, the same shake must leave the second service running.
        preferences.edit().putBoolean("shake_device", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        service = Phone.startService(CallServices.class);
        Phone.shake();
        assertFalse(shadowOf(service).isStoppedBySelf());
    }
}
