/*
 * Drives MainActivity under Robolectric through its launcher intent. The tests check that its
 * switches, text dialogs, radio-choice dialogs and battery seek bar read and write the
 * "SpeakCallerName" preferences or keys of the Shared helper. The permission flow is exercised by
 * calling onRequestPermissionsResult directly and then answering the dialog that follows. Dialogs
 * are reached by clicking a screen button and taking the latest AlertDialog, and started
 * activities are read from the activity's queue in order. The ad slots, exit sheet, menu links and
 * offline layout are checked at the end.
 */
package com.ixranix.Caller.Name.Talker.ui;

import static com.ixranix.Caller.Name.Talker.Phone.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.preferences.EditPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // The settings file the screen's switches and dialogs write to.
        preferences = app().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // Both permissions are granted by default so launch goes straight to the screen; the
        // permission tests deny them again before launching.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
    }

    private static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
        // setup runs create, start and resume and makes the view visible; idling then runs
        // anything posted during startup before a test looks at the views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void grantNotificationAccess() {
        // Lists this app's NotificationService among the enabled listeners. Without this entry,
        // switching SMS on shows the notification access dialog instead.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/.services.NotificationService");
    }

    private static AlertDialog openDialog(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Assumes the click shows an AlertDialog; if it shows none, the earlier dialog or null
        // comes back.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean checked(MainActivity activity, int checkBox) {
        return ((CheckBox) activity.findViewById(checkBox)).isChecked();
    }

    @Test
    public void theMainScreenShowsTheStoredSwitchesAndAsksForContactsThenPhoneState() {
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Two stored values the screen must reflect; the remaining boxes show what an empty
        // settings file gives.
        preferences.edit().putBoolean("call", false).putBoolean("AnnouncewhileVibrationMode", true).commit();
        // With both permissions denied, launch asks for them one at a time.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);

        MainActivity activity = launch();

        assertFalse(checked(activity, R.id.call_checkbox));
        assertFalse(checked(activity, R.id.sms_checkbox));
        assertFalse(activity.findViewById(R.id.content_sms_checkbox).isEnabled());
        assertFalse(checked(activity, R.id.announce_in_silent_mode_chkBx));
        assertTrue(checked(activity, R.id.announce_in_vibrate_mode_chkBx));
        assertFalse(checked(activity, R.id.announce_in_call_active_chkBx));
        assertTrue(checked(activity, R.id.volume_stop_announcement_chkbx));
        assertTrue(checked(activity, R.id.allow_volume_lower_announcing));
        assertTrue(checked(activity, R.id.shake));
        // The music volume was set to 0 above, which brings up this alert.
        assertEquals("Alert ! Media volume is OFF", ((TextView) activity.findViewById(R.id.mediavolume_alert)).getText().toString());
        // Both ad slots hold an ad view after launch.
        assertTrue(((ViewGroup) activity.findViewById(R.id.fl_adplaceholder)).getChildAt(0) instanceof NativeAppInstallAdView);
        assertTrue(((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // The first request is made without any explanation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Granting contacts leads straight on to the phone-state request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aRefusedPermissionAsksAgainOrClosesTheScreen() {
        MainActivity activity = launch();
        // Reports a refusal for the contacts request code, as if the user had denied it.
        activity.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_CONTACT,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App needs to access Permissions.", shadowOf(alert).getMessage().toString());
        // The negative button closes the screen; idling lets any work posted by the click finish
        // before the check.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowingARefusedPermissionAsksAgainOrOpensTheAppSettingsWhenItMayNotAsk() {
        shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity activity = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // While a rationale may be shown, Allow asks again, which appears as a new request object.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        refuseContactsThenAllow(activity);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity).clearNextStartedActivities();

        // Once the system says no rationale may be shown, the app can no longer ask, and Allow
        // opens its details settings instead.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        refuseContactsThenAllow(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Refuses the contacts request and presses Allow on the dialog that follows; the caller sets
     * the rationale flag first to choose the branch.
     */
    private static void refuseContactsThenAllow(MainActivity activity) {
        activity.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_CONTACT,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSwitchStoresItsKey() {
        // Notification access lets the SMS switch turn on without a dialog, which the loop relies
        // on.
        grantNotificationAccess();
        MainActivity activity = launch();
        int[] boxes = {R.id.call_checkbox, R.id.sms_checkbox, R.id.content_sms_checkbox, R.id.announce_in_silent_mode_chkBx,
                R.id.announce_in_vibrate_mode_chkBx, R.id.announce_in_call_active_chkBx, R.id.volume_stop_announcement_chkbx,
                R.id.allow_volume_lower_announcing, R.id.shake};
        String[] keys = {"call", "sms", "smsContent", "AnnouncewhileSilentMode", "AnnouncewhileVibrationMode",
                "announceWhenCallReceived", "volumeUpDown", "allowVolumeLower", "shake_device"};

        // Boxes are clicked in this order, so the SMS box is switched on before the SMS-content
        // box, which is disabled while SMS is off.
        for (int i = 0; i < boxes.length; i++) {
            boolean before = checked(activity, boxes[i]);
            activity.findViewById(boxes[i]).performClick();
            // The prior state serves as the default, so an unwritten key fails: if before is
            // false, the default is false and the key must read true.
            assertEquals(keys[i], !before, preferences.getBoolean(keys[i], before));
        }
        // Clicking the silent and vibrate boxes also sets these keys through the Shared helper.
        assertTrue(Shared.getInstance().getBooleanValueFromPreference("pref_silent_key", false, app()));
        assertTrue(Shared.getInstance().getBooleanValueFromPreference("pref_vibrate_key", false, app()));
    }

    @Test
    public void switchingSmsOffUnchecksAndDisablesTheSmsContent() {
        grantNotificationAccess();
        preferences.edit().putBoolean("smsContent", true).commit();
        MainActivity activity = launch();
        assertTrue(checked(activity, R.id.content_sms_checkbox));

        // This click switches SMS off, which must also uncheck and disable the content box and
        // store false for it.
        activity.findViewById(R.id.sms_checkbox).performClick();

        assertFalse(checked(activity, R.id.content_sms_checkbox));
        assertFalse(activity.findViewById(R.id.content_sms_checkbox).isEnabled());
        // The default of true means a missing key would fail, so false must actually be stored.
        assertFalse(preferences.getBoolean("smsContent", true));
    }

    @Test
    public void switchingSmsOnWithoutNotificationAccessAsksForIt() {
        MainActivity activity = launch();
        activity.findViewById(R.id.sms_checkbox).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notification Access", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to the notification-listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Each dialog: its button, text field, Save and Cancel; then the key it stores and the text it first shows. */
    private static void textDialogsSaveOnlyBySave(MainActivity activity, SharedPreferences preferences, int[][] dialogs, String[][] keyAndShown) {
        for (int i = 0; i < dialogs.length; i++) {
            // Each pass reopens the dialog, so the second half sees a fresh dialog after Cancel
            // closed the first.
            AlertDialog dialog = openDialog(activity, dialogs[i][0]);
            EditText text = dialog.findViewById(dialogs[i][1]);
            // The first text shown is the stored value, or the built-in text when nothing is
            // stored.
            assertEquals(keyAndShown[i][1], text.getText().toString());
            text.setText("cancelled");
            dialog.findViewById(dialogs[i][3]).performClick();
            // Cancel must leave the key untouched. Reading with the shown text as the default
            // passes whether the key is unset or still holds that text.
            assertEquals(keyAndShown[i][1], preferences.getString(keyAndShown[i][0], keyAndShown[i][1]));

            dialog = openDialog(activity, dialogs[i][0]);
            ((EditText) dialog.findViewById(dialogs[i][1])).setText("saved " + i);
            dialog.findViewById(dialogs[i][2]).performClick();
            // Save stores the typed text, which differs per row, for example "saved 0" for the
            // first dialog.
            assertEquals("saved " + i, preferences.getString(keyAndShown[i][0], null));
        }
    }

    @Test
    public void theTextsAroundTheCallerNameAreSavedOnlyBySave() {
        // A stored value replaces the built-in text in the first dialog; the second dialog shows
        // its built-in text.
        preferences.edit().putString("Before_announcment_pref", "Hello").commit();
        textDialogsSaveOnlyBySave(launch(), preferences, new int[][]{
                {R.id.before_caler_name, R.id.before_caler_name_edittext, R.id.save_before_caller_name_dialoug, R.id.before_caller_name_cancel},
                {R.id.after_caler_name, R.id.after_caler_name_edittext, R.id.save_after_caller_name_dialoug, R.id.after_caller_name_cancel}},
                new String[][]{{"Before_announcment_pref", "Hello"}, {"After_announcment_pref", "is calling you"}});
    }

    @Test
    public void theTextsAroundTheSmsSenderAreSavedOnlyBySave() {
        textDialogsSaveOnlyBySave(launch(), preferences, new int[][]{
                {R.id.before_sms_name, R.id.before_sms_edittext, R.id.save_before_sms_dialoug, R.id.before_sms_cancel},
                {R.id.after_sms_name, R.id.after_sms_edittext1, R.id.save_after_sms_dialoug, R.id.after_sms_cancel}},
                new String[][]{{"before_sms_announcment_pref", "You have a message from"}, {"after_sms_announcment_pref", "and the message is"}});
    }

    @Test
    public void theDelayDialogShowsTheStoredOptionAndSavesTheChosenOne() {
        // Option 3 shows as four seconds. The saves below show that no delay is option 0 with 0 ms
        // and six seconds is option 5 with 6000 ms.
        preferences.edit().putInt("DelaySpeakingOption", 3).commit();
        MainActivity activity = launch();
        AlertDialog dialog = openDialog(activity, R.id.delayAnnounceBtn);
        assertTrue(((RadioButton) dialog.findViewById(R.id.four_seconds)).isChecked());

        dialog.findViewById(R.id.nodelay).performClick();
        // Picking no delay clears four seconds, so the choices behave as one radio group.
        assertFalse(((RadioButton) dialog.findViewById(R.id.four_seconds)).isChecked());
        dialog.findViewById(R.id.save_delay).performClick();
        // The default of -1 means each assertion fails unless Save wrote the key.
        assertEquals(0, preferences.getInt("DelaySpeakingOption", -1));
        assertEquals(0, preferences.getInt("DelayInMilliSeconds", -1));

        dialog = openDialog(activity, R.id.delayAnnounceBtn);
        dialog.findViewById(R.id.six_seconds).performClick();
        dialog.findViewById(R.id.save_delay).performClick();
        assertEquals(5, preferences.getInt("DelaySpeakingOption", -1));
        assertEquals(6000, preferences.getInt("DelayInMilliSeconds", -1));
    }

    @Test
    public void theRepeatDialogSavesTheCountOfTheChosenOption() {
        MainActivity activity = launch();
        // Buttons and counts line up by index, and the stored option is that index: continuous
        // stores option 0 and count 100, and "two" stores option 2 and count 2.
        int[] buttons = {R.id.continously, R.id.one, R.id.two, R.id.four, R.id.five, R.id.eight, R.id.ten};
        int[] counts = {100, 1, 2, 4, 5, 8, 10};
        // Before any save, the dialog preselects four.
        assertTrue(((RadioButton) openDialog(activity, R.id.repeatAnnounceBtn).findViewById(R.id.four)).isChecked());

        for (int i = 0; i < buttons.length; i++) {
            AlertDialog dialog = openDialog(activity, R.id.repeatAnnounceBtn);
            dialog.findViewById(buttons[i]).performClick();
            dialog.findViewById(R.id.save_repeat).performClick();
            assertEquals(i, preferences.getInt("RepeatSpeakingOption", -1));
            assertEquals(counts[i], preferences.getInt("RepeatSpeakCount", -1));
        }
    }

    @Test
    public void theBatteryThresholdIsStoredOnEachMoveAndNeverBelowTen() {
        MainActivity activity = launch();
        AlertDialog dialog = openDialog(activity, R.id.Battery_button);
        SeekBar seekBar = dialog.findViewById(R.id.battery_threshdold_seekbar);
        TextView shown = dialog.findViewById(R.id.battery_threshdold_txt);
        // With nothing stored, the seek bar starts at 15.
        assertEquals(15, seekBar.getProgress());
        assertEquals("15 %", shown.getText().toString());

        // Each move is stored at once, without a save button.
        seekBar.setProgress(40);
        assertEquals(40, Shared.getInstance().getIntValueFromPreference("pref_battery_percent", 0, app()));
        // A move below 10 is pushed back to 10, and 10 is what gets stored and shown.
        seekBar.setProgress(4);
        assertEquals(10, seekBar.getProgress());
        assertEquals(10, Shared.getInstance().getIntValueFromPreference("pref_battery_percent", 0, app()));
        assertEquals("10 %", shown.getText().toString());
    }

    @Test
    public void resetEmptiesTheSettingsAndRecreatesTheScreen() {
        preferences.edit().putBoolean("call", false).putInt("RepeatSpeakCount", 8).commit();
        MainActivity activity = launch();
        // Sets pref_silent_key, which reset must switch back.
        activity.findViewById(R.id.announce_in_silent_mode_chkBx).performClick();

        AlertDialog dialog = openDialog(activity, R.id.reset_default);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reset removes keys from the settings file instead of writing defaults into it.
        assertFalse(preferences.contains("RepeatSpeakCount"));
        // The key is read with a default of true, so it must hold false after reset rather than
        // just be gone.
        assertFalse(Shared.getInstance().getBooleanValueFromPreference("pref_silent_key", true, app()));
        assertTrue(activity.isFinishing());
        // The screen relaunches itself. A new activity built from that intent shows the call box
        // checked, since the stored false was cleared.
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class, restarted).setup().get();
        assertTrue(((CheckBox) recreated.findViewById(R.id.call_checkbox)).isChecked());
    }

    @Test
    public void theRingtoneAndVolumeButtonsOpenTheirScreens() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnRingtone).performClick();
        assertEquals(EditPreferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnVolume).performClick();
        assertEquals(VolumeControlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speechSettingsOpenAfterTheInterstitialClosesOrAtOnceWithoutOne() {
        MainActivity activity = launch();
        // The first tap waits for the interstitial: a progress view shows and no activity starts
        // yet.
        activity.findViewById(R.id.btnSetting).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_showAdsProgress).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Runs one main-looper task at a time and checks after each, so the loop stops as soon as
        // the progress view hides; it relies on that view hiding.
        while (activity.findViewById(R.id.ll_showAdsProgress).getVisibility() == View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the next interstitial is still loading
        activity.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuOpensTheStoreListingOrTheWebListingAndThePrivacyPolicy() {
        // With activity checking on, starting an intent that nothing resolves throws, so each step
        // registers a handler for its link before clicking.
        shadowOf(app()).checkActivities(true);
        MainActivity activity = launch();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        String web = "http://play.google.com/store/apps/details?id=" + app().getPackageName();
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        shadowOf(activity).clickMenuItem(R.id.action_like);
        // With only the web link resolvable, the like item opens the web listing.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        String store = "market://details?id=" + app().getPackageName();
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        shadowOf(activity).clickMenuItem(R.id.action_like);
        // Once the store link resolves too, the like item opens the store link.
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());

        String privacy = app().getString(R.string.privacyPolicy);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy)), browser);
        shadowOf(activity).clickMenuItem(R.id.privacy);
        assertEquals(privacy, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitSheetWithTheNativeAdAndItsExitClosesTheApp() {
        MainActivity activity = launch();
        // While online, back opens the exit sheet instead of leaving.
        activity.onBackPressed();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        // The sheet's ad frame holds a native ad view.
        assertTrue(((FrameLayout) sheet.findViewById(R.id.ad_frame)).getChildAt(0) instanceof UnifiedNativeAdView);
        assertFalse(activity.isFinishing());
        sheet.findViewById(R.id.txt_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheAdSlotsAreHiddenAndBackFinishesTheTaskAtOnce() {
        // No active network counts as offline, which hides both ad slots.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_adplaceholder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_adview).getVisibility());

        // Offline, back finishes at once and no dialog is shown.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
