/*
 * Robolectric tests that drive the settings, speech language, speech pitch, volume and ringtone
 * preference screens through their own views and menus, then check the results: values stored in
 * the "SpeakCallerName" preferences, the last text given to the text-to-speech shadow, the next
 * started intent, the music stream volume and the default ringtone and alarm URIs.
 */
package com.ixranix.Caller.Name.Talker.ui;

import static com.ixranix.Caller.Name.Talker.Phone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixranix.Caller.Name.Talker.Phone;
import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.preferences.EditPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechScreensTest {

    /**
     * Opens the preferences file that the language and pitch assertions read back, so each test
     * checks stored choices through one path.
     */
    private static SharedPreferences preferences() {
        return app().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
    }

    @Test
    public void speechSettingsOpenTheLanguageAndPitchScreens() {
        // setup() takes the activity through create, start and resume, so its buttons exist and
        // accept clicks.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.btnLanguage).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // intent started by the pitch button.
        assertEquals(SpeechLanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnPitch).performClick();
        assertEquals(SpeechPitch.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenLanguageIsStoredShownAndSpoken() {
        SpeechLanguageActivity activity = Robolectric.buildActivity(SpeechLanguageActivity.class).setup().get();
        assertEquals("English", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        // The shadow returned here is read after the click, when its last spoken text must be the
        // confirmation for English.
        ShadowTextToSpeech tts = Phone.speechReady();

        ListView list = activity.findViewById(R.id.listView1);
        // The row is found by its label, not by a fixed index, so reordering the list does not
        // break the test; the loop has no upper bound and relies on "English" being listed.
        int position = 0;
        while (!"English".equals(list.getItemAtPosition(position))) {
            position++;
        }
        // With a null view, performItemClick still hands the position and id to the list's item
        // click listener, as a tap on that row would.
        list.performItemClick(null, position, position);

        // A successful choice writes three keys: a lower-case code, an upper-case code and the
        // display name.
        assertEquals("eng", preferences().getString("key1", null));
        assertEquals("ENG", preferences().getString("key2", null));
        assertEquals("English", preferences().getString("lang", null));
        assertEquals("English", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        assertEquals("You have selected English", tts.getLastSpokenText());
    }

    @Test
    public void aListedLanguageThatIsNotStoredLeavesTheStoredOneShown() {
        SpeechLanguageActivity activity = Robolectric.buildActivity(SpeechLanguageActivity.class).setup().get();
        // Polish is added to the shadow's available languages before speech is readied; the test
        // then expects clicking it to store nothing.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("pl"));
        Phone.speechReady();

        ListView list = activity.findViewById(R.id.listView1);
        int position = 0;
        while (!"Polish".equals(list.getItemAtPosition(position))) {
            position++;
        }
        list.performItemClick(null, position, position);

        // contains is checked rather than a value, because nothing was stored before the click, so
        // any key1 would have come from it.
        assertFalse(preferences().contains("key1"));
        assertEquals("English", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void theLanguageScreenMenuOpensThePrivacyPolicy() {
        SpeechLanguageActivity activity = Robolectric.buildActivity(SpeechLanguageActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.privacy);
        // The started intent must carry the privacyPolicy string resource as its data.
        assertEquals(app().getString(R.string.privacyPolicy), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachPitchRowStoresAHigherPitchThanTheRowAbove() {
        SpeechPitch activity = Robolectric.buildActivity(SpeechPitch.class).setup().get();
        ListView list = activity.findViewById(R.id.listView1);
        // Starting from 0 means the first row only needs a positive pitch.
        float previous = 0;
        for (int position = 0; position < list.getCount(); position++) {
            list.performItemClick(null, position, position);
            // The -1 default makes a missing write fail the check below, since previous is never
            // negative.
            float pitch = preferences().getFloat("pitch", -1);
            // The message names the row and its pitch, so a failure shows where the order broke.
            assertTrue(list.getItemAtPosition(position) + " " + pitch, pitch > previous);
            assertEquals(list.getItemAtPosition(position), preferences().getString("pitchName", null));
            assertEquals(list.getItemAtPosition(position), ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
            previous = pitch;
        }
        // Row 4 is the one labelled "High"; its pitch must be 1.3, within 0.001.
        list.performItemClick(null, 4, 4);
        assertEquals("High", preferences().getString("pitchName", null));
        assertEquals(1.3f, preferences().getFloat("pitch", -1), 0.001f);
    }

    @Test
    public void theVolumeScreenSetsTheMediaVolume() {
        VolumeControlActivity activity = Robolectric.buildActivity(VolumeControlActivity.class).setup().get();
        SeekBar seekBar = activity.findViewById(R.id.volume_seekbar);
        AudioManager audioManager = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The seek bar's range must match the music stream's maximum volume.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());

        // Setting the progress in code is expected to reach the music stream directly, with no
        // further call.
        seekBar.setProgress(7);
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leavingTheRingtoneSettingsSetsTheChosenDefaultSounds() {
        Uri ringtone = Uri.parse("content://media/internal/audio/media/10");
        Uri alarm = Uri.parse("content://media/internal/audio/media/12");
        ActivityController<EditPreferences> controller = Robolectric.buildActivity(EditPreferences.class).setup();
        // The ringtone choices are written after setup and before pause, so they are already
        // stored when pause runs.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("ringtone", ringtone.toString()).putString("alarm", alarm.toString()).commit();

        // Pausing the screen is the step that must copy the stored choices into the system
        // defaults.
        controller.pause();

        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE));
        assertEquals(alarm, RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_ALARM));
        // No notification value was stored, so the notification default must stay unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_NOTIFICATION));
    }
}
