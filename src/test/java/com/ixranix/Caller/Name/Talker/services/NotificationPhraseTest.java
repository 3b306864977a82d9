/*
 * Starts Notficationservice directly with an explicit intent and checks how it ends. The fixed
 * phrase is spoken once, then the service stops itself. An unavailable language opens the
 * voice-data installer and stops it, and a shake also stops it.
 */
package com.ixranix.Caller.Name.Talker.services;

import static com.ixranix.Caller.Name.Talker.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.ixranix.Caller.Name.Talker.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationPhraseTest {

    private static Notficationservice start() {
        return Robolectric.buildService(Notficationservice.class, new Intent(app(), Notficationservice.class))
                .create().startCommand(0, 1).get();
    }

    @Test
    public void theNotificationPhraseIsSpokenOnceThenTheServiceStops() {
        Notficationservice service = start();

        // speechReady supplies an English voice and reports init success; the phrase, in the
        // service's own spelling, must be spoken exactly once.
        assertEquals(Collections.singletonList("Sir You have new Notifcation"), Phone.speechReady().getSpokenTextList());
        // The looper is idled before the stop is checked, and no installer may have been opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aLanguageTheEngineLacksOpensTheInstallerAndStopsTheService() {
        // key1 "xyz" names no language added to the engine, and onInit is called without adding
        // any, so the language check fails.
        app().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().putString("key1", "xyz").commit();
        Notficationservice service = start();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(app()).getNextStartedActivity().getAction());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void shakingStopsTheNotificationPhrase() {
        Phone.accelerometer();
        Notficationservice service = start();
        Phone.shake();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // onDestroy is called by hand, since stopSelf is only recorded, to check that the
        // accelerometer listener is gone.
        service.onDestroy();
        assertFalse(Phone.listensForShakes());
    }
}
