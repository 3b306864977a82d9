/*
 * Checks MyAppOpenManager through a Robolectric SettingsActivity. The held ad is read by
 * reflection, and the screen is sent to the background and back to fire ON_START again. The first
 * start must leave an ad loaded, the next foreground must replace it, and with NOT_SHOW_APP_OPEN
 * set a foreground must keep the same ad.
 */
package com.ixranix.Caller.Name.Talker;

import static com.ixranix.Caller.Name.Talker.Phone.app;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ixranix.Caller.Name.Talker.ui.SettingsActivity;
import com.ixranix.Caller.Name.Talker.utils.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    private static Object readyAd() {
        return ReflectionHelpers.getField(((MyApplication) app()).appOpenManager, "appOpenAd");
    }

    private static void backgroundThenForeground(ActivityController<SettingsActivity> screen) {
        screen.pause().stop();
        // ProcessLifecycleOwner reports the process stop only after a short delay, so the looper
        // runs a full second to pass it before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void comingToTheForegroundShowsTheReadyAppOpenAdUnlessTheMainScreenSaysNot() {
        // The flag is static and outlives a test, so it is reset first.
        Helper.NOT_SHOW_APP_OPEN = false;
        // Runs the provider that initializes ProcessLifecycleOwner, so MyAppOpenManager receives
        // its ON_START events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Object first = readyAd();
        assertNotNull(first);

        backgroundThenForeground(screen);
        Object second = readyAd();
        assertNotNull(second);
        assertNotSame(first, second);

        Helper.NOT_SHOW_APP_OPEN = true;
        backgroundThenForeground(screen);
        assertSame(second, readyAd());
    }
}
