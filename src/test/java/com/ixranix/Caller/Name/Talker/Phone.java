package com.ixranix.Caller.Name.Talker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The parts of a phone that Robolectric does not play by itself: contacts, the battery level, the
 * start of a recorded service and the speech engine's readiness.
 */
public final class Phone {
    /**
     * Static, so it outlives each test. contact() clears it, so it holds only the latest number.
     */
    private static final Map<String, String> CONTACTS = new HashMap<>();

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Holds one contact in the phone's contacts, looked up by number. */
    public static void contact(String number, String name) {
        CONTACTS.clear();
        CONTACTS.put(number, name);
        ProviderInfo info = new ProviderInfo();
        // The provider is registered under the contacts authority, so the app's contact lookups
        // reach Contacts below.
        info.authority = "com.android.contacts";
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    public static void battery(int percent) {
        shadowOf((BatteryManager) app().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    /** Creates and starts the service the app asked for last, as the phone would. */
    public static <T extends Service> T startService(Class<T> serviceClass) {
        // Takes the oldest start not yet consumed, so starts left over from earlier steps come
        // first. If nothing was started, intent is null and the check fails.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(serviceClass.getName(), intent.getComponent().getClassName());
        // Flags 0 and startId 1 deliver the recorded intent as a first start would.
        return Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
    }

    /** The engine reports that it is ready, with an English voice. */
    public static ShadowTextToSpeech speechReady() {
        // Makes US English available before onInit, when the engine's language can be checked.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Takes the most recently created engine, so call this only after the service has made its
        // own.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric never calls onInit by itself, so the test plays the engine's callback here.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** Gives the phone an accelerometer, before a service that listens for shakes starts. */
    public static void accelerometer() {
        // Without this, getDefaultSensor returns null and no shake listener can register.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Half a second of strong movement, as a hand shaking the phone gives. */
    public static void shake() {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // There are 10 readings with timestamps 50 ms apart in nanoseconds, spanning 450 ms. With
        // 20 on each axis the total is about 34.6 m/s², far above gravity's 9.8.
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{20, 20, 20})
                    .setTimestamp(i * 50_000_000L).build());
        }
    }

    /** Whether anything still listens to the accelerometer. */
    public static boolean listensForShakes() {
        // Any sensor listener counts, not only a ShakeDetector.
        return !shadowOf(sensors()).getListeners().isEmpty();
    }

    private static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only display_name is returned, whatever projection the caller asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name"});
            // The number is the last path segment, as in a phone-lookup URI. A number with no
            // match gives an empty cursor.
            String name = CONTACTS.get(uri.getLastPathSegment());
            if (name != null) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
