package com.ixranix.Caller.Name.Talker.services;

import static com.ixranix.Caller.Name.Talker.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixranix.Caller.Name.Talker.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

        assertEquals(Collections.singletonList("SirYou have new Notifcation"), Phone.speechReady().getSpokenTextList());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void shakingStopsTheNotificationPhrase() {
        Phone.accelerometer();
        Notficationservice service = start();
        Phone.shake();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
