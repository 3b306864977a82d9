/*
 * Runs the app's main settings screen for spoken caller and SMS announcements. onCreate asks for
 * contacts and then phone permission, sets up the image loader and the ad slots, and copies each
 * stored choice from the "SpeakCallerName" preferences into its checkbox. Only after that does it
 * attach this activity as the listener, so onCheckedChanged and the dialogs' Save buttons are the
 * paths that write choices back. Silent and vibrate choices are also mirrored into the Shared
 * store, and clear() resets both stores. The back key shows an exit sheet holding the loaded
 * native ad before the task is finished.
 */
package com.ixranix.Caller.Name.Talker.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.preferences.EditPreferences;
import com.ixranix.Caller.Name.Talker.services.SMSServices;
import com.ixranix.Caller.Name.Talker.utils.Helper;

import java.io.File;
import java.util.List;

/**
 * One activity object is both the click listener for every button and the checked-change listener
 * for every checkbox. Both callbacks dispatch on the view id, so a new control needs its own case
 * in the matching switch, or its events are silently ignored by the default branch.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Opened in onCreate on the "SpeakCallerName" file. Every read and write of announcement
     * choices on this screen goes through it, and clear() wipes the same file by name, so the two
     * names must stay identical.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Replaced with a fresh editor before each write. Every write path commits at once, so the
     * value is on disk before the handler returns and before any relaunch reads it.
     */
    private SharedPreferences.Editor prefEditor;
    private CheckBox callCheckBox;
    int batteryPercent;
    private TextView battry_warning;
    private SeekBar batterySeekbar;
    private TextView batteryPercentCount;
    private CheckBox smsCheckBox;
    private CheckBox contentSMSCheckBox;
    private CheckBox announceSilentModeCB;
    private CheckBox announceVibrateModeCB;
    private CheckBox announceWhenCallActiveCB;
    boolean startActivity;
    /**
     * Preference key for the launch counter that onCreate cycles through 1, 2, 3.
     */
    String COUNT = "COUNT_BACK";
    private InterstitialAd interstitialAd;
    private AdRequest adrequest;
    /**
     * Launch counter, advanced once per fresh start and carried across recreation through the
     * instance state under KEY, so rotations do not advance it.
     */
    int count;
    /**
     * Bundle key under which onSaveInstanceState stores count and onCreate looks for it on
     * recreation.
     */
    String KEY = "myKEY";
    private CheckBox stopAnnouncementVolumeBtnCB;
    private CheckBox allowAnnouncementLowerVolumeCB;
    private CheckBox stop_Announcement_when_shake;
    private Button delayAnnounceBtn, repeatAnnounceBtn, resetAllBtn, volumeBtn, settingBtn, ringToneBtn, before_caller_name, after_caller_name, before_sms, after_sms, Battery_button;
    private View bottom_sheet;
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBehavior;
    Context context;
    /**
     * Set in onRequestPermissionsResult to mark which request was just refused; each denial path
     * sets exactly one of the three to true. phone and contacts stay null until the first denial,
     * so unboxing them before then would throw.
     */
    Boolean phone, sms = false, contacts;
    /**
     * Request codes handed to requestPermissions and matched in onRequestPermissionsResult; the
     * three codes must stay distinct or results would land in the wrong case.
     */
    public static final int MY_PERMISSIONS_REQUEST_CONTACT = 100;
    public static final String ALLOW_KEY = "ALLOWED";
    public static final int MY_PERMISSIONS_REQUEST_PHONE = 300;
    public static final String ALLOW_KEY_CALL = "ALLOWED";
    /**
     * Name of the preference file that getFromPref reads; the permission helpers look up ALLOW_KEY
     * in it to decide between asking the system and showing the settings alert.
     */
    public static final String CAMERA_PREF = "camera_pref";
    public static final int MY_PERMISSIONS_REQUEST_RECIEVE_SMS = 200;
    public static final String ALLOW_KEY_SMS = "ALLOWED";
    public static final String SMS_PREF = "sms_pref";
    int BackPressed = 0;
    TextView mediavolume_alert;
    /**
     * Native ad view filled when LoadNativeAD succeeds. It stays null until then, and
     * onBackPressed treats null as "no ad", finishing at once instead of showing the exit sheet.
     */
    UnifiedNativeAdView adView;
    /**
     * Loading placeholder put into the banner frame in onCreate; loadBanner replaces it with the
     * banner on success or hides it on failure.
     */
    RelativeLayout shimmer;
    /**
     * Holds whichever native placeholder was inflated last. Each frame gets its own inflated copy
     * because one view cannot sit in two parents.
     */
    RelativeLayout shimmer_native;
    FrameLayout adViewFrame, frameLayoutAd1, frameLayoutAd2;
    LinearLayout ll_adview;
    private AdView madView;
    NativeAppInstallAdView nativeAppInstallAdView;
    private UnifiedNativeAd nativeAds;
    /**
     * Progress overlay shown for the one-second pause before an interstitial appears, then hidden
     * again when it is shown.
     */
    LinearLayout llPbInterstitialAd;
    AlertDialog levelDialog;
    Boolean adimage_loaded = false;
    /**
     * Set when checking SMS sends the user to notification access settings. onResume reads it once
     * on return and then clears it, so a later resume does not re-check the box.
     */
    boolean isLayoutClick = false;
    /**
     * True once the exit sheet has been shown and not left through its Exit button; a second back
     * press in this state closes the task instead of showing the sheet again.
     */
    private boolean isBack = false;

    /**
     * Reads key as a boolean from the camera_pref file in private mode; a missing key or a file
     * that was never written gives false.
     */
    public static Boolean getFromPref(Context context,
                                      String key) {
        SharedPreferences myPrefs = context.getSharedPreferences(CAMERA_PREF,
                Context.MODE_PRIVATE);
        return (myPrefs.getBoolean(key, false));
    }

    /**
     * Same lookup as getFromPref but in the sms_pref file, false when the key is absent.
     */
    public static Boolean getFromPref_sms(Context context,
                                          String key) {
        SharedPreferences myPrefs = context.getSharedPreferences(SMS_PREF,
                Context.MODE_PRIVATE);
        return (myPrefs.getBoolean(key, false));
    }

    /**
     * Reads key as a boolean from the sms_pref file, false when the key is absent.
     */
    public static Boolean getFromPref_call(Context context,
                                           String key) {
        SharedPreferences myPrefs = context.getSharedPreferences(SMS_PREF,
                Context.MODE_PRIVATE);
        return (myPrefs.getBoolean(key, false));
    }


    /**
     * Opens the system details page for this package, where permissions can be granted by hand. A
     * null activity makes it return without doing anything. The package: URI selects this app, and
     * NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of this activity's
     * back stack and out of the recents list.
     */
    public static void startInstalledAppDetailsActivity(final Activity context) {
        if (context == null) {
            return;
        }

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }


    /**
     * Order matters here: the layout must be set before any findViewById, each ad frame gets its
     * shimmer placeholder before its load starts so the loaded ad can replace it, and the
     * checkboxes receive their stored state before any listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        // Runtime permissions are requested only above API 21, once, as a second request made
        // while the first is open would be cancelled at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mypermissions();
        }

        // The in-layout sheet's behavior is kept so showBottomSheetDialog can collapse that sheet
        // before showing the exit sheet.
        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);

        adViewFrame = findViewById(R.id.adView);
        ll_adview = findViewById(R.id.ll_adview);
        llPbInterstitialAd = findViewById(R.id.ll_showAdsProgress);

        frameLayoutAd1 = findViewById(R.id.fl_adplaceholder);
        frameLayoutAd2 = findViewById(R.id.fl_adplaceholder2);

        // Without a network the slot is hidden instead of showing a placeholder that no load could
        // ever replace.
        if (Helper.isNetworkAvailable(MainActivity.this)) {
            frameLayoutAd1.setVisibility(View.VISIBLE);
            // A separate placeholder is inflated for each frame; the shared field ends up pointing
            // at the second one.
            shimmer_native = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shimmer_native_banner, null);
            frameLayoutAd1.removeAllViews();
            frameLayoutAd1.addView(shimmer_native);
            shimmer_native.startLayoutAnimation();
            loading_native_advance_ad();
        } else {
            frameLayoutAd1.setVisibility(View.GONE);
        }


        if (Helper.isNetworkAvailable(MainActivity.this)) {
            frameLayoutAd2.setVisibility(View.VISIBLE);
            shimmer_native = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shimmer_native_banner, null);
            frameLayoutAd2.removeAllViews();
            frameLayoutAd2.addView(shimmer_native);
            shimmer_native.startLayoutAnimation();
            loading_native_advance_ad2();
        } else {
            frameLayoutAd2.setVisibility(View.GONE);
        }

        // context must be set before the stopService call below and before clear(), which both go
        // through it.
        context = this;


        // Images are cached in memory and on disk, decoded to fit the target exactly, held as
        // 32-bit ARGB_8888 and faded in over 500 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        File cacheDir = StorageUtils.getCacheDirectory(this);

        // Config numbers: 13 percent of the app heap for the memory cache, 3 loader threads at
        // priority NORM_PRIORITY - 2 = 5 - 2 = 3, a disc size of 100 * 1048576 = 104,857,600 bytes
        // (100 MiB), at most 100 files, images stored at up to 480 x 800, and cache file names
        // made from hash codes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .discCacheSize(100 * 1048576)
                .discCacheExtraOptions(480, 800, null)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        // ImageLoader is a process-wide singleton; init must run before any display call uses it,
        // or the library throws.
        ImageLoader.getInstance().init(config);


        // The interstitial is created and its load started here, so it has time to be ready by the
        // time the settings button is tapped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial));

        requestNewInterstitial();

        // Banner and exit-sheet native ad loads start only with a network; otherwise the whole ad
        // row is hidden and adView stays null.
        if (Helper.isNetworkAvailable(MainActivity.this)) {
            ll_adview.setVisibility(View.VISIBLE);
            shimmer = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shimmer_banner, null);
            adViewFrame.removeAllViews();
            adViewFrame.addView(shimmer);
            shimmer.startLayoutAnimation();
            loadBanner();
            LoadNativeAD();
        } else {
            ll_adview.setVisibility(View.GONE);
        }

        // The defaults passed to getBoolean below are what a first run and a run after clear()
        // show: call, sms, volumeUpDown, allowVolumeLower and shake_device start on, while
        // smsContent and the silent, vibrate and active-call options start off.
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        callCheckBox = findViewById(R.id.call_checkbox);
        smsCheckBox = findViewById(R.id.sms_checkbox);
        contentSMSCheckBox = findViewById(R.id.content_sms_checkbox);
        announceSilentModeCB = findViewById(R.id.announce_in_silent_mode_chkBx);
        announceVibrateModeCB = findViewById(R.id.announce_in_vibrate_mode_chkBx);
        announceWhenCallActiveCB = findViewById(R.id.announce_in_call_active_chkBx);
        stopAnnouncementVolumeBtnCB = findViewById(R.id.volume_stop_announcement_chkbx);
        allowAnnouncementLowerVolumeCB = findViewById(R.id.allow_volume_lower_announcing);
        stop_Announcement_when_shake = findViewById(R.id.shake);

        delayAnnounceBtn = findViewById(R.id.delayAnnounceBtn);
        repeatAnnounceBtn = findViewById(R.id.repeatAnnounceBtn);
        resetAllBtn = findViewById(R.id.reset_default);
        ringToneBtn = findViewById(R.id.btnRingtone);
        volumeBtn = findViewById(R.id.btnVolume);
        settingBtn = findViewById(R.id.btnSetting);
        before_caller_name = findViewById(R.id.before_caler_name);
        before_sms = findViewById(R.id.before_sms_name);
        after_sms = findViewById(R.id.after_sms_name);
        after_caller_name = findViewById(R.id.after_caler_name);
        Battery_button = findViewById(R.id.Battery_button);
        mediavolume_alert = findViewById(R.id.mediavolume_alert);

        SpannableString content = new SpannableString(getResources().getString(R.string.otherwise_unknown));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        // The stored values are applied before any listener is attached below, so these setChecked
        // calls do not run onCheckedChanged and cannot write anything back to the store.
        if (sharedPreferences.getBoolean("call", true)) {
            callCheckBox.setChecked(true);
            callCheckBox.setTextColor(getResources().getColor(R.color.color_list_back));
        } else {
            callCheckBox.setChecked(false);
            callCheckBox.setTextColor(getResources().getColor(R.color.colorSliverText));
        }
        if (sharedPreferences.getBoolean("smsContent", false)) {
            contentSMSCheckBox.setChecked(true);
            contentSMSCheckBox.setTextColor(getResources().getColor(R.color.color_list_back));
        } else {
            contentSMSCheckBox.setChecked(false);
            contentSMSCheckBox.setTextColor(getResources().getColor(R.color.colorSliverText));
        }
        // The SMS box shows on only when notification access is enabled and the stored "sms" is
        // true. In every other case both SMS boxes show off and the content box is disabled, so
        // content reading cannot look active without its parent option. The stored values
        // themselves are not changed here.
        if (hasNotificationAccess()) {
            if (sharedPreferences.getBoolean("sms", true)) {
                smsCheckBox.setChecked(true);
                smsCheckBox.setTextColor(getResources().getColor(R.color.color_list_back));
            } else {
                smsCheckBox.setChecked(false);
                contentSMSCheckBox.setChecked(false);
                smsCheckBox.setTextColor(getResources().getColor(R.color.colorSliverText));
                contentSMSCheckBox.setEnabled(false);
            }
        } else {
            smsCheckBox.setChecked(false);
            contentSMSCheckBox.setChecked(false);
            smsCheckBox.setTextColor(getResources().getColor(R.color.colorSliverText));
            contentSMSCheckBox.setEnabled(false);
        }

        if (sharedPreferences.getBoolean("AnnouncewhileSilentMode", false)) {
            announceSilentModeCB.setChecked(true);
            announceSilentModeCB.setTextColor(getResources().getColor(R.color.color_list_back));
        } else {
            announceSilentModeCB.setChecked(false);
            announceSilentModeCB.setTextColor(getResources().getColor(R.color.colorSliverText));
        }

        if (sharedPreferences.getBoolean("AnnouncewhileVibrationMode", false)) {
            announceVibrateModeCB.setChecked(true);
            announceVibrateModeCB.setTextColor(getResources().getColor(R.color.color_list_back));
        } else {
            announceVibrateModeCB.setChecked(false);
            announceVibrateModeCB.setTextColor(getResources().getColor(R.color.colorSliverText));
        }

        if (sharedPreferences.getBoolean("announceWhenCallReceived", false)) {
            announceWhenCallActiveCB.setChecked(true);
            announceWhenCallActiveCB.setTextColor(getResources().getColor(R.color.color_list_back));
        } else {
            announceWhenCallActiveCB.setChecked(false);
            announceWhenCallActiveCB.setTextColor(getResources().getColor(R.color.colorSliverText));
        }

        if (sharedPreferences.getBoolean("volumeUpDown", true)) {
            stopAnnouncementVolumeBtnCB.setChecked(true);
            stopAnnouncementVolumeBtnCB.setTextColor(getResources().getColor(R.color.color_list_back));
        } else {
            stopAnnouncementVolumeBtnCB.setChecked(false);
            stopAnnouncementVolumeBtnCB.setTextColor(getResources().getColor(R.color.colorSliverText));
        }

        if (sharedPreferences.getBoolean("allowVolumeLower", true)) {
            allowAnnouncementLowerVolumeCB.setChecked(true);
            allowAnnouncementLowerVolumeCB.setTextColor(getResources().getColor(R.color.color_list_back));
        } else {
            allowAnnouncementLowerVolumeCB.setChecked(false);
            allowAnnouncementLowerVolumeCB.setTextColor(getResources().getColor(R.color.colorSliverText));
        }

        if (sharedPreferences.getBoolean("shake_device", true)) {
            stop_Announcement_when_shake.setChecked(true);
            stop_Announcement_when_shake.setTextColor(getResources().getColor(R.color.color_list_back));
        } else {
            stop_Announcement_when_shake.setChecked(false);
            stop_Announcement_when_shake.setTextColor(getResources().getColor(R.color.colorSliverText));
        }

        /* Checkboxes */
        callCheckBox.setOnCheckedChangeListener(this);
        smsCheckBox.setOnCheckedChangeListener(this);
        contentSMSCheckBox.setOnCheckedChangeListener(this);
        announceSilentModeCB.setOnCheckedChangeListener(this);
        announceVibrateModeCB.setOnCheckedChangeListener(this);
        announceWhenCallActiveCB.setOnCheckedChangeListener(this);
        stopAnnouncementVolumeBtnCB.setOnCheckedChangeListener(this);
        allowAnnouncementLowerVolumeCB.setOnCheckedChangeListener(this);
        stop_Announcement_when_shake.setOnCheckedChangeListener(this);


        /* Buttons */
        delayAnnounceBtn.setOnClickListener(this);
        repeatAnnounceBtn.setOnClickListener(this);
        resetAllBtn.setOnClickListener(this);
        ringToneBtn.setOnClickListener(this);
        volumeBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        before_caller_name.setOnClickListener(this);
        before_sms.setOnClickListener(this);
        after_sms.setOnClickListener(this);
        after_caller_name.setOnClickListener(this);
        Battery_button.setOnClickListener(this);


        startActivity = true;
        // Stops SMSServices if it is running; stopping a service that is not running has no
        // effect.
        context.stopService(new Intent(context,
                SMSServices.class));


        // On recreation the counter comes back from the bundle unchanged. On a fresh start it is
        // read, reset to 0 when above 2, then increased and committed, giving the cycle 1, 2, 3,
        // 1: a stored 3 becomes 0 and then 1, a stored 1 becomes 2.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY))
                count = savedInstanceState.getInt(KEY);

        } else {
            count = sharedPreferences.getInt(COUNT, 0);
            if (count > 2) {
                count = 0;
            }
            count++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(COUNT, count);
            editor.commit();
        }

        // Called last, once mediavolume_alert has been found.
        gettingmedia();
    }


    /**
     * Builds an adaptive banner at runtime and swaps it into adViewFrame only once it has loaded,
     * so the shimmer stays until there is something to show. On failure the shimmer is hidden and
     * the row's frame is left without content.
     */
    private void loadBanner() {

        madView = new AdView(this);
        madView.setAdUnitId(getResources().getString(R.string.banner_adid));
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        madView.setAdSize(adSize);
        madView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adViewFrame.removeAllViews();
                adViewFrame.addView(madView);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (shimmer.getVisibility() == View.VISIBLE) {
                    shimmer.setVisibility(View.GONE);
                }

            }
        });
        madView.loadAd(adRequest);
    }


    /**
     * The SDK takes the width in dp: widthPixels / density, truncated to int. For example 1080 px
     * at density 3.0 gives 360 dp. The SDK then picks the banner height that suits that width in
     * the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                adWidth);
    }


    /**
     * Requests one unified native ad and, when it arrives, inflates and fills adView but attaches
     * it nowhere; showBottomSheetDialog attaches it later. Setting adView here is what switches
     * onBackPressed from finishing at once to showing the sheet. The two listener callbacks only
     * call through to their super versions.
     */
    private void LoadNativeAD() {
        AdLoader.Builder builder = new AdLoader.Builder
                (MainActivity.this, getString(R.string.native_advance));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (nativeAds != null) {
                    nativeAds = unifiedNativeAd;
                }
                adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_layout_admob, null);
                populateNativeAd(unifiedNativeAd, adView);
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("E5BEA6884317F351C65AAF0E67D37C9E").build());


    }


    /**
     * Each asset view is registered with the ad view before setNativeAd, so the SDK knows which
     * view shows which asset. Optional assets that are null are made INVISIBLE rather than GONE,
     * so the card keeps its layout size. The headline is set without a null check.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView view) {
        view.setHeadlineView(view.findViewById(R.id.ad_headline_txt));
        view.setAdvertiserView(view.findViewById(R.id.advatisor_ad_txt));
        view.setBodyView(view.findViewById(R.id.ad_body_txt));
        view.setMediaView(view.findViewById(R.id.media_view_ad));
        view.setCallToActionView(view.findViewById(R.id.btn_ad_call_toaction));
        view.setIconView(view.findViewById(R.id.nat_Ad_icon));
        ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.getBodyView()).setText(nativeAd.getBody());
            view.getBodyView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            view.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            view.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getMediaContent() == null) {
            view.getMediaView().setVisibility(View.INVISIBLE);
        } else {
            view.getMediaView().setMediaContent(nativeAd.getMediaContent());
            view.getMediaView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getIcon() == null) {
            view.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) view.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        view.setNativeAd(nativeAd);
    }


    /**
     * The secure setting lists the enabled notification listener components in one string, and the
     * test is a substring search for this package name. The setting is null when no listener has
     * ever been enabled, which gives false.
     */
    boolean hasNotificationAccess() {
        final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
        final String notifListeners = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        final String ownPackageName = getPackageName();
        return ((notifListeners != null) && notifListeners.contains(ownPackageName));
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. DON'T ALLOW unchecks the SMS
     * box, which runs onCheckedChanged and stores sms = false. ALLOW opens the notification
     * listener settings; if no activity handles that action, or any other exception occurs, a
     * toast is shown instead. The user's choice there is picked up in onResume.
     */
    private void showNotifcation_sAlert() {

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Notification Access");
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "DON'T ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                smsCheckBox.setChecked(false);
                dialog.dismiss();

            }
        });
        alert.setMessage("In order to announce incomming SMS , Our app needs READ NOTIFICATION permissions.");
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "Opps Something went wrong...", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "Opps Something went wrong...", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Only a music-stream volume of exactly 0 changes the text; any other level leaves the
     * TextView as the layout set it.
     */
    private void gettingmedia() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (value == 0) {
            mediavolume_alert.setText("Alert ! Media volume is OFF");
        }
    }

    /**
     * Starts a fresh load into the one InterstitialAd. It runs at start, when the settings button
     * finds no ad ready, and after an ad is closed, because a shown interstitial cannot be shown
     * again.
     */
    public void requestNewInterstitial() {
        adrequest = new AdRequest.Builder().addTestDevice("A8BB8AEB69BF610A80EC8C21AACF3E20").build();

        interstitialAd.loadAd(adrequest);


    }

    /**
     * Fills an app-install card. The video controller decides the media slot: with video the
     * MediaView is used and the image hidden, otherwise the first image goes into the ImageView
     * and the MediaView is hidden. setNativeAd comes last, after every asset view is registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Set the appropriate ad assets on the AppInstall AdView. This will let the mobile ads SDK
        // know which assets in the AppInstall AdView are used for showing the App Install Ad assets
        // to the user.

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));


        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        // An ad with no icon gives a null getIcon(), so the call throws; the catch leaves the icon
        // view empty and lets the rest of the card be filled.
        try {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        } catch (Exception e) {

        }
        // Assign media view to the corresponding media view holder.
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // An empty image list throws on get(0), and the catch leaves the image view blank. On
            // API 16 and up the image is set as the background, which stretches it to the view's
            // bounds; below that it is set as the image drawable.
            try {
                List<NativeAd.Image> imageList = nativeAppInstallAd.getImages();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {


                    mainImageView.setBackground(imageList.get(0).getDrawable());

                } else {


                    mainImageView.setImageDrawable(imageList.get(0).getDrawable());

                }

            } catch (Exception e) {
            }

        }


        // A missing price is hidden with GONE, freeing its space, while a missing star rating
        // below uses INVISIBLE and keeps its space.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        }

        nativeAppInstallAd.getStore();
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Loads an app-install ad for the first placeholder; the loaded card replaces the shimmer
     * through removeAllViews. Video assets start muted. A failed load hides frameLayoutAd1, so the
     * shimmer does not stay up forever.
     */
    private void loading_native_advance_ad() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install_internal_activitiesnew, null);
                populateAppInstallAdView(nativeAppInstallAd, adView);

                frameLayoutAd1.removeAllViews();
                frameLayoutAd1.addView(adView);


            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                frameLayoutAd1.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().addTestDevice("A8BB8AEB69BF610A80EC8C21AACF3E20").build());
    }


    /**
     * Same flow as loading_native_advance_ad with its own loader and inflated view, so each slot
     * can hold a different ad; a failure hides only frameLayoutAd2.
     */
    private void loading_native_advance_ad2() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install_internal_activitiesnew, null);
                populateAppInstallAdView(nativeAppInstallAd, adView);

                frameLayoutAd2.removeAllViews();
                frameLayoutAd2.addView(adView);


            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                frameLayoutAd2.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().addTestDevice("A8BB8AEB69BF610A80EC8C21AACF3E20").build());
    }

    /**
     * Loads a content-style native ad into the frame with the given id and makes that frame
     * visible once onAdLoaded fires. A failed load leaves the frame as it was.
     */
    private void loading_content_ad(int adplaceholder) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));

        final FrameLayout frameLayout = findViewById(adplaceholder);


        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content_native_advance, null);
                populateContentAdView(nativeContentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                frameLayout.setVisibility(View.VISIBLE);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().addTestDevice("A8BB8AEB69BF610A80EC8C21AACF3E20").build());
    }

    /**
     * Same flow as loading_content_ad, with its own loader and its own lookup of the frame.
     */
    private void loading_content_ad2(int adplaceholder) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_advance));

        final FrameLayout frameLayout = findViewById(adplaceholder);


        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content_native_advance, null);
                populateContentAdView(nativeContentAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                frameLayout.setVisibility(View.VISIBLE);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().addTestDevice("A8BB8AEB69BF610A80EC8C21AACF3E20").build());
    }

    /**
     * Fills a content-style card. The main image comes from the first entry only when the list has
     * at least one; an empty list leaves the image view unset.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);

        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }


    /**
     * Returning true is what makes the inflated menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        return true;
    }


    /**
     * The rate item first tries the store app's market: URI and falls back to the store's web page
     * when no app can handle it. The privacy item opens the URL held in a string resource. Every
     * item, handled or not, reports true as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_like: {
                String appPackageName = getPackageName();
                try {
                    Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(appStoreIntent);
                } catch (ActivityNotFoundException anfe) {
                    Intent webStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(webStoreIntent);
                }
            }
            break;
            case R.id.privacy: {
                String url = getResources().getString(R.string.privacyPolicy);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            break;
        }
        return true;
    }

    /**
     * Saving count lets onCreate tell a recreation from a fresh launch, so the counter is not
     * advanced on rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY, count);
    }


    /**
     * Each case recolours the box's text and commits the new value under its key at once. Some
     * changes cascade: unchecking SMS calls setChecked(false) on the content box, which re-enters
     * this method for content_sms_checkbox and stores smsContent = false if that box was on,
     * before the box is disabled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.call_checkbox: {
                // Turning calls on also stores "count" = 1 in the same commit; turning them off
                // leaves "count" as it was.
                if (isChecked) {
                    callCheckBox.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("call", true);
                    prefEditor.putInt("count", 1);
                    prefEditor.commit();

                } else {
                    callCheckBox.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("call", false);
                    prefEditor.commit();

                }
            }
            break;
            case R.id.sms_checkbox: {
                if (isChecked) {
                    smsCheckBox.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("sms", true);
                    prefEditor.commit();
                    contentSMSCheckBox.setEnabled(true);
                    // "sms" is already stored as true at this point. If access is still missing
                    // when the user comes back, onResume unchecks the box, and that writes sms =
                    // false again.
                    if (!hasNotificationAccess()) {
                        isLayoutClick = true;
                        showNotifcation_sAlert();
                    }

                } else {
                    smsCheckBox.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("sms", false);
                    prefEditor.commit();
                    contentSMSCheckBox.setChecked(false);
                    contentSMSCheckBox.setEnabled(false);

                }
            }
            break;
            case R.id.content_sms_checkbox: {
                if (isChecked) {
                    contentSMSCheckBox.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("smsContent", true);
                    prefEditor.commit();
                } else {
                    contentSMSCheckBox.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("smsContent", false);
                    prefEditor.commit();
                }
            }
            break;
            case R.id.announce_in_silent_mode_chkBx: {
                if (isChecked) {
                    announceSilentModeCB.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileSilentMode", true);
                    prefEditor.commit();
                } else {
                    announceSilentModeCB.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileSilentMode", false);
                    prefEditor.commit();
                }

                // The silent-mode choice is written both to "SpeakCallerName" and to the Shared
                // store under pref_silent_key. Both must stay in step, so clear() resets both.
                Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_silent_key), isChecked, this);

            }
            break;
            case R.id.announce_in_vibrate_mode_chkBx: {
                if (isChecked) {
                    announceVibrateModeCB.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileVibrationMode", true);
                    prefEditor.commit();
                } else {
                    announceVibrateModeCB.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileVibrationMode", false);
                    prefEditor.commit();
                }
                // Mirrors the vibrate choice to the Shared store under pref_vibrate_key, in step
                // with the silent case above; clear() resets both.
                Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_vibrate_key), isChecked, this);

            }
            break;
            case R.id.announce_in_call_active_chkBx: {
                if (isChecked) {
                    announceWhenCallActiveCB.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("announceWhenCallReceived", true);
                    prefEditor.commit();
                } else {
                    announceWhenCallActiveCB.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("announceWhenCallReceived", false);
                    prefEditor.commit();
                }
            }
            break;
            case R.id.volume_stop_announcement_chkbx: {
                if (isChecked) {
                    stopAnnouncementVolumeBtnCB.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("volumeUpDown", true);
                    prefEditor.commit();
                } else {
                    stopAnnouncementVolumeBtnCB.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("volumeUpDown", false);
                    prefEditor.commit();
                }
            }
            break;
            case R.id.allow_volume_lower_announcing: {
                if (isChecked) {
                    allowAnnouncementLowerVolumeCB.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("allowVolumeLower", true);
                    prefEditor.commit();
                } else {
                    allowAnnouncementLowerVolumeCB.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("allowVolumeLower", false);
                    prefEditor.commit();
                }
            }
            break;
            case R.id.shake: {
                if (isChecked) {
                    stop_Announcement_when_shake.setTextColor(getResources().getColor(R.color.color_list_back));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("shake_device", true);
                    prefEditor.commit();
                } else {
                    stop_Announcement_when_shake.setTextColor(getResources().getColor(R.color.colorSliverText));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("shake_device", false);
                    prefEditor.commit();
                }
            }
            break;
            default:
                break;

        }

    }


    /**
     * Shows the battery threshold slider. The value is written to the Shared store under
     * pref_battery_percent as the thumb moves, so Save and Cancel both just close the dialog and
     * neither undoes a change.
     */
    private void BatteryDialoug() {
        //Initiliase Alert
        AlertDialog alert = new AlertDialog.Builder(this).create();
        View messageView = LayoutInflater.from(this).inflate(R.layout.battery_dialoug1, findViewById(R.id.battery_dialog_root_element));
        messageView.setMinimumWidth(100);
        alert.setView(messageView);
        try {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception nullptr) {
        }
        // Views inside the custom layout are looked up only after show(), once the dialog has
        // installed its content.
        alert.show();


        //Customise the Alert,ie initialise Buttons
        final SeekBar battery_seekbr = alert.findViewById(R.id.battery_threshdold_seekbar);
        TextView save_batery = alert.findViewById(R.id.save_battery_dialoug);
        TextView battery_cancel = alert.findViewById(R.id.batterycancel);
        final TextView battery_percnt_txt = alert.findViewById(R.id.battery_threshdold_txt);

        // 15 is the default battery threshold percent
        int percentbtry = Shared.getInstance().getIntValueFromPreference(getString(R.string.pref_battery_percent), 15, getContext());
        battery_percnt_txt.setText(percentbtry + " %");
        battery_seekbr.setProgress(percentbtry);

        battery_seekbr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below 10 are never stored: the thumb is moved back to 10, which runs this
                // callback again with 10 and saves that. Dragging to 7 ends with 10 saved and "10
                // %" shown.
                if (progress >= 10) {
                    Shared.getInstance().saveIntToPreferences(getString(R.string.pref_battery_percent), progress, getContext());
                    battery_percnt_txt.setText(progress + " %");
                } else {
                    battery_seekbr.setProgress(10);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Set on click listeners
        battery_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        save_batery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Edits the text spoken before the caller name, read from "Before_announcment_pref" with
     * "Excuse me " as the default, trailing space included. Save stores the text exactly as typed,
     * an empty string included; Cancel keeps the old value.
     */
    private void Before_caller_name_Dialoug() {
        //Initiliase Alert
        AlertDialog alert = new AlertDialog.Builder(this).create();
        View messageView = LayoutInflater.from(this).inflate(R.layout.before_caller_name_dialoug, findViewById(R.id.battery_dialog_root_element));
        messageView.setMinimumWidth(100);
        alert.setView(messageView);
        try {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception nullptr) {
        }
        alert.show();


        //Customise the Alert,ie initialise Buttons
        TextView saveButton = alert.findViewById(R.id.save_before_caller_name_dialoug);
        TextView cancelButton = alert.findViewById(R.id.before_caller_name_cancel);
        final EditText before_caller_name_edittext = alert.findViewById(R.id.before_caler_name_edittext);
        String storedText = sharedPreferences.getString("Before_announcment_pref", "Excuse me ");
        before_caller_name_edittext.setText(storedText);
        before_caller_name_edittext.setHint("Text Before Caller Name Annoucement");
        //Set on click listeners
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prefEditor = sharedPreferences.edit();
                prefEditor.putString("Before_announcment_pref", before_caller_name_edittext.getText().toString());
                prefEditor.commit();
                alert.dismiss();
            }
        });
    }

    /**
     * Same pattern for the text spoken before an SMS sender, under "before_sms_announcment_pref";
     * an empty string is stored as is.
     */
    private void Before_sms_Dialoug() {
        //Initiliase Alert
        AlertDialog alert = new AlertDialog.Builder(this).create();
        View messageView = LayoutInflater.from(this).inflate(R.layout.before_sms_dialoug, findViewById(R.id.battery_dialog_root_element));
        messageView.setMinimumWidth(100);
        alert.setView(messageView);
        try {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception nullptr) {
        }
        alert.show();


        //Customise the Alert,ie initialise Buttons
        TextView saveButton = alert.findViewById(R.id.save_before_sms_dialoug);
        TextView cancelButton = alert.findViewById(R.id.before_sms_cancel);
        final EditText before_sms_edittext = alert.findViewById(R.id.before_sms_edittext);
        String storedText = sharedPreferences.getString("before_sms_announcment_pref", "You have a message from");
        before_sms_edittext.setText(storedText);
        //Set on click listeners
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("before_sms_announcment_pref", before_sms_edittext.getText().toString());
                prefEditor.commit();
                alert.dismiss();
            }
        });
    }

    /**
     * Same pattern for the text spoken after an SMS sender, under "after_sms_announcment_pref".
     */
    private void After_sms_Dialoug() {
        //Initiliase Alert
        AlertDialog alert = new AlertDialog.Builder(this).create();
        View messageView = LayoutInflater.from(this).inflate(R.layout.after_sms_dialoug, findViewById(R.id.battery_dialog_root_element));
        messageView.setMinimumWidth(100);
        alert.setView(messageView);
        try {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception nullptr) {
        }
        alert.show();


        //Customise the Alert,ie initialise Buttons
        TextView saveButton = alert.findViewById(R.id.save_after_sms_dialoug);
        TextView cancelButton = alert.findViewById(R.id.after_sms_cancel);
        final EditText after_sms_edittext = alert.findViewById(R.id.after_sms_edittext1);
        String storedText = sharedPreferences.getString("after_sms_announcment_pref", "and the message is");
        after_sms_edittext.setText(storedText);
        //Set on click listeners
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("after_sms_announcment_pref", after_sms_edittext.getText().toString());
                prefEditor.commit();
                alert.dismiss();


            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Same pattern for the text spoken after the caller name, under "After_announcment_pref".
     */
    private void After_caller_name_Dialoug() {
        //Initiliase Alert
        AlertDialog alert = new AlertDialog.Builder(this).create();
        View messageView = LayoutInflater.from(this).inflate(R.layout.after_caller_name_dialoug, findViewById(R.id.battery_dialog_root_element));
        messageView.setMinimumWidth(100);
        alert.setView(messageView);
        try {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception nullptr) {
        }
        alert.show();


        //Customise the Alert,ie initialise Buttons
        TextView saveButton = alert.findViewById(R.id.save_after_caller_name_dialoug);
        TextView cancelButton = alert.findViewById(R.id.after_caller_name_cancel);
        final EditText after_caler_name_edittext = alert.findViewById(R.id.after_caler_name_edittext);
        String storedText = sharedPreferences.getString("After_announcment_pref", "is calling you");
        after_caler_name_edittext.setText(storedText);
        after_caler_name_edittext.setHint("Text After Caller Name Annoucement");
        //Set on click listeners
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefEditor = sharedPreferences.edit();
                prefEditor.putString("After_announcment_pref", after_caler_name_edittext.getText().toString());
                prefEditor.commit();
                alert.dismiss();
            }
        });
    }

    /**
     * Dispatch for every button by view id; an id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delayAnnounceBtn: {
                delaySpeakingOption();

            }
            break;
            case R.id.repeatAnnounceBtn: {
                repeatSpeakingOption();
            }
            break;
            // Reset asks first. On Yes, clear() wipes and resets the stores and restartActivity
            // relaunches this screen so onCreate reloads the defaults. Any exception is printed to
            // the log.
            case R.id.reset_default: {
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("Reset to Default")
                        .setMessage("Are you sure to Reset Default Values?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    clear();
                                    restartActivity();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        })
                        .setNegativeButton("No", null)
                        .create()
                        .show();
            }
            break;
            case R.id.btnRingtone: {
                startActivity(new Intent(this, EditPreferences.class));
            }
            break;
            case R.id.btnVolume: {
                startActivity(new Intent(this, VolumeControlActivity.class));
            }
            break;
            // When an interstitial is ready, a progress overlay shows for 1000 ms before the ad
            // appears, and closing the ad opens Settings and starts the next load. Without a ready
            // ad, Settings opens at once. The listener is attached after postDelayed but on the
            // same thread, before the delayed show can run, so it is in place in time.
            case R.id.btnSetting: {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    llPbInterstitialAd.setVisibility(View.VISIBLE);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.show();
                            llPbInterstitialAd.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    requestNewInterstitial();
                    startActivity(new Intent(this, SettingsActivity.class));
                }
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));

                    }

                });
            }
            break;
            case R.id.before_caler_name: {
                Before_caller_name_Dialoug();
            }
            break;
            case R.id.before_sms_name: {
                Before_sms_Dialoug();
            }
            break;
            case R.id.after_sms_name: {
                After_sms_Dialoug();
            }
            break;
            case R.id.after_caler_name: {
                After_caller_name_Dialoug();
            }
            break;
            case R.id.Battery_button: {
                BatteryDialoug();
            }
            break;
        }
    }

    /**
     * Wipes every key in the "SpeakCallerName" file, the launch counter and the custom texts
     * included, so each later read falls back to the default given at its call site.
     */
    public void clear() {
        context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().clear().commit();
        // The silent and vibrate choices mirrored in the Shared store go back to off with them.
        Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_silent_key), false, context);
        Shared.getInstance().saveBooleanToPreferences(getResources().getString(R.string.pref_vibrate_key), false, context);
    }

    /**
     * Finishes this instance and starts a new one with the same intent, so every view is rebuilt
     * from the stored values.
     */
    public void restartActivity() {
        Intent mIntent = getIntent();
        finish();
        startActivity(mIntent);
    }

    /**
     * The stored option index selects one of six buttons, default 1 (two seconds). Save maps the
     * checked button back to its index and stores both the index and its delay: 0 gives 0 ms and 1
     * to 5 give (index + 1) * 1000, so index 3 gives 4000 ms.
     */
    private void delaySpeakingOption() {
        //Initiliase Alert
        AlertDialog alert = new AlertDialog.Builder(this).create();
        View messageView = LayoutInflater.from(this).inflate(R.layout.delay_option_dialoug, findViewById(R.id.battery_dialog_root_element));
        messageView.setMinimumWidth(100);
        alert.setView(messageView);
        try {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception nullptr) {
        }
        alert.show();


        //Customise the Alert,ie initialise Buttons
        final RadioButton nodelay = alert.findViewById(R.id.nodelay);
        final RadioButton two_seconds = alert.findViewById(R.id.two_seconds);
        final RadioButton three_seconds = alert.findViewById(R.id.three_seconds);
        final RadioButton four_seconds = alert.findViewById(R.id.four_seconds);
        final RadioButton five_seconds = alert.findViewById(R.id.five_seconds);
        final RadioButton six_seconds = alert.findViewById(R.id.six_seconds);
        TextView saveButton = alert.findViewById(R.id.save_delay);
        TextView cancelButton = alert.findViewById(R.id.delay_cancel);
        int storedOption = sharedPreferences.getInt("DelaySpeakingOption", 1);
        // An index outside 0 to 5 leaves every button unchecked.
        switch (storedOption) {
            case 0: {
                nodelay.setChecked(true);
            }
            break;
            case 1: {
                two_seconds.setChecked(true);
            }
            break;
            case 2: {
                three_seconds.setChecked(true);
            }
            break;
            case 3: {
                four_seconds.setChecked(true);
            }
            break;
            case 4: {
                five_seconds.setChecked(true);
            }
            break;
            case 5: {
                six_seconds.setChecked(true);
            }
        }
        //Set on click listeners
        nodelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nodelay.setChecked(true);
                two_seconds.setChecked(false);
                three_seconds.setChecked(false);
                four_seconds.setChecked(false);
                five_seconds.setChecked(false);
                six_seconds.setChecked(false);
            }
        });
        two_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nodelay.setChecked(false);
                two_seconds.setChecked(true);
                three_seconds.setChecked(false);
                four_seconds.setChecked(false);
                five_seconds.setChecked(false);
                six_seconds.setChecked(false);
            }
        });
        three_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nodelay.setChecked(false);
                two_seconds.setChecked(false);
                three_seconds.setChecked(true);
                four_seconds.setChecked(false);
                five_seconds.setChecked(false);
                six_seconds.setChecked(false);
            }
        });
        four_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nodelay.setChecked(false);
                two_seconds.setChecked(false);
                three_seconds.setChecked(false);
                four_seconds.setChecked(true);
                five_seconds.setChecked(false);
                six_seconds.setChecked(false);
            }
        });
        five_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nodelay.setChecked(false);
                two_seconds.setChecked(false);
                three_seconds.setChecked(false);
                four_seconds.setChecked(false);
                five_seconds.setChecked(true);
                six_seconds.setChecked(false);
            }
        });
        six_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nodelay.setChecked(false);
                two_seconds.setChecked(false);
                three_seconds.setChecked(false);
                four_seconds.setChecked(false);
                five_seconds.setChecked(false);
                six_seconds.setChecked(true);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no button is checked, option stays 0 and the save stores no delay.
                int option = 0;
                if (!nodelay.isChecked()) {
                    if (two_seconds.isChecked()) {
                        option = 1;
                    } else if (three_seconds.isChecked()) {
                        option = 2;
                    } else if (four_seconds.isChecked()) {
                        option = 3;
                    } else if (five_seconds.isChecked()) {
                        option = 4;
                    } else if (six_seconds.isChecked()) {
                        option = 5;
                    }
                }

                switch (option) {
                    case 0: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", option);
                        prefEditor.putInt("DelayInMilliSeconds", 0);
                        prefEditor.commit();
                    }
                    break;
                    case 1: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", option);
                        prefEditor.putInt("DelayInMilliSeconds", 2000);
                        prefEditor.commit();
                    }
                    break;
                    case 2: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", option);
                        prefEditor.putInt("DelayInMilliSeconds", 3000);
                        prefEditor.commit();
                    }
                    break;
                    case 3: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", option);
                        prefEditor.putInt("DelayInMilliSeconds", 4000);
                        prefEditor.commit();
                    }
                    break;
                    case 4: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", option);
                        prefEditor.putInt("DelayInMilliSeconds", 5000);
                        prefEditor.commit();
                    }
                    break;
                    case 5: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelaySpeakingOption", option);
                        prefEditor.putInt("DelayInMilliSeconds", 6000);
                        prefEditor.commit();
                    }
                    break;
                }
                alert.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }


    /**
     * Same structure with seven choices, default index 3 (the four button). Save stores the index
     * with its repeat count: 0 maps to 100 for continuous, then indexes 1 to 6 map to 1, 2, 4, 5,
     * 8, 10. The count is not derived from the index, so the restore switch, the save switch and
     * the button order must be changed together.
     */
    private void repeatSpeakingOption() {
        //Initiliase Alert
        AlertDialog alert = new AlertDialog.Builder(this).create();
        View messageView = LayoutInflater.from(this).inflate(R.layout.repeat_caller_name_option_dialoug, findViewById(R.id.battery_dialog_root_element));
        messageView.setMinimumWidth(100);
        alert.setView(messageView);
        try {
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception nullptr) {
        }
        alert.show();

        //Customise the Alert,ie initialise Buttons
        final RadioButton continously = alert.findViewById(R.id.continously);
        final RadioButton one = alert.findViewById(R.id.one);
        final RadioButton two = alert.findViewById(R.id.two);
        final RadioButton four = alert.findViewById(R.id.four);
        final RadioButton five = alert.findViewById(R.id.five);
        final RadioButton eight = alert.findViewById(R.id.eight);
        final RadioButton ten = alert.findViewById(R.id.ten);
        TextView saveButton = alert.findViewById(R.id.save_repeat);
        TextView cancelButton = alert.findViewById(R.id.repeat_cancel);
        int storedOption = sharedPreferences.getInt("RepeatSpeakingOption", 3);
        switch (storedOption) {
            case 0: {
                continously.setChecked(true);
            }
            break;
            case 1: {
                one.setChecked(true);
            }
            break;
            case 2: {
                two.setChecked(true);
            }
            break;
            case 3: {
                four.setChecked(true);
            }
            break;
            case 4: {
                five.setChecked(true);
            }
            break;
            case 5: {
                eight.setChecked(true);
            }
            break;
            case 6: {
                ten.setChecked(true);
            }
            break;
        }
        //Set on click listeners
        continously.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continously.setChecked(true);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continously.setChecked(false);
                one.setChecked(true);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(true);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(true);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(true);
                eight.setChecked(false);
                ten.setChecked(false);
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(true);
                ten.setChecked(false);
            }
        });
        ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continously.setChecked(false);
                one.setChecked(false);
                two.setChecked(false);
                four.setChecked(false);
                five.setChecked(false);
                eight.setChecked(false);
                ten.setChecked(true);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No checked button also gives option 0, which stores the continuous count of 100.
                int option = 0;
                if (!continously.isChecked()) {
                    if (one.isChecked()) {
                        option = 1;
                    } else if (two.isChecked()) {
                        option = 2;
                    } else if (four.isChecked()) {
                        option = 3;
                    } else if (five.isChecked()) {
                        option = 4;
                    } else if (eight.isChecked()) {
                        option = 5;
                    } else if (ten.isChecked()) {
                        option = 6;
                    }
                }

                switch (option) {
                    case 0: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", option);
                        prefEditor.putInt("RepeatSpeakCount", 100);
                        prefEditor.commit();
                    }
                    break;
                    case 1: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", option);
                        prefEditor.putInt("RepeatSpeakCount", 1);
                        prefEditor.commit();
                    }
                    break;
                    case 2: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", option);
                        prefEditor.putInt("RepeatSpeakCount", 2);
                        prefEditor.commit();
                    }
                    break;
                    case 3: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", option);
                        prefEditor.putInt("RepeatSpeakCount", 4);
                        prefEditor.commit();
                    }
                    break;
                    case 4: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", option);
                        prefEditor.putInt("RepeatSpeakCount", 5);
                        prefEditor.commit();
                    }
                    break;
                    case 5: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", option);
                        prefEditor.putInt("RepeatSpeakCount", 8);
                        prefEditor.commit();
                    }
                    break;
                    case 6: {
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakingOption", option);
                        prefEditor.putInt("RepeatSpeakCount", 10);
                        prefEditor.commit();
                    }
                    break;
                }
                alert.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Helper.NOT_SHOW_APP_OPEN is raised on every pause and lowered only on destroy; resuming
     * leaves it raised.
     */
    @Override
    protected void onPause() {
        Helper.NOT_SHOW_APP_OPEN = true;
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        Helper.NOT_SHOW_APP_OPEN = false;
        super.onDestroy();
    }

    /**
     * There are three paths. With the exit sheet already shown, the task is finished. With no
     * native ad loaded, the task is finished at once. Otherwise the sheet with the ad is shown.
     * finishAffinity needs API 16, so below it the first two paths finish nothing.
     */
    @Override
    public void onBackPressed() {

        if (isBack) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }
            isBack = false;
        } else {
            if (adView == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
            } else {
                isBack = true;
                showBottomSheetDialog();

            }
        }

    }

    /**
     * Builds a fresh sheet on each call, holding the native ad and an Exit button.
     */
    private void showBottomSheetDialog() {
        Log.d("TAG", "showBottomSheetDialog: ");
        // An expanded in-layout sheet is collapsed before the exit sheet appears.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Log.d("TAG", "showBottomSheetDialog: collasped");

        }
        final View view = getLayoutInflater().inflate(R.layout.my_layout_bottom_sheet, null);
        FrameLayout frameLayout = view.findViewById(R.id.ad_frame);
        // A view can belong to only one parent at a time, so an adView still attached to an
        // earlier sheet is detached from it.
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            } else {
                frameLayout.addView(adView);
            }
        } else {
            LoadNativeAD();
        }

        // Exit clears isBack and hands the press to the default back handling, which finishes this
        // activity. Dismissing the sheet any other way leaves isBack true, so the next back press
        // finishes the task.
        view.findViewById(R.id.txt_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBack = false;
                mBottomSheetDialog.dismiss();
                MainActivity.super.onBackPressed();
            }
        });


        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        // The translucent status flag is applied only on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.show();
        // The field is cleared on dismiss so a closed dialog is not held on to.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Shown after a denial, or when getFromPref reports ALLOW_KEY as set. The dialog cannot be
     * cancelled, and DONT ALLOW closes this screen.
     */
    private void showSettingsAlert() {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Alert");
        alert.setCancelable(false);
        alert.setMessage("App needs to access Permissions.");
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "DONT ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Allowing retries the same contacts-then-phone sequence, which asks the system
                // again for the first permission still missing. Once the system may no longer ask
                // for it, the app's settings screen opens instead.
                String missing = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                        ? Manifest.permission.READ_CONTACTS : Manifest.permission.READ_PHONE_STATE;
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, missing)) {
                    mypermissions();
                } else {
                    startInstalledAppDetailsActivity(MainActivity.this);
                }
            }
        });
        alert.show();
    }


    /**
     * Requests RECEIVE_SMS under its own request code when it is missing. Both rationale branches
     * make the same request, and the result comes back through onRequestPermissionsResult.
     */
    private void marshmallow_permissions_sms() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            //   To check the status of Allow boolean
            boolean allowed = getFromPref(this, ALLOW_KEY);
            if (allowed) {
                //In case of any error or Permission required
                // We will take the user to the Settings Screen
                showSettingsAlert();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                // The request code used in ActivityCompat.requestPermissions()
                // and returned in the Activity's onRequestPermissionsResult()
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECEIVE_SMS)) {
                    //User has denied from permission but has not checked "Never ask again"
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECEIVE_SMS},
                            MY_PERMISSIONS_REQUEST_RECIEVE_SMS);
                } else {
                    //User has denied for the first time
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECEIVE_SMS},
                            MY_PERMISSIONS_REQUEST_RECIEVE_SMS);
                }
            }
        }
    }


    /**
     * Asks for READ_CONTACTS when it is missing, or shows the settings alert instead when
     * ALLOW_KEY in camera_pref is true. The result arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_CONTACT.
     */
    private void marshmallow_permission_contact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            //   To check the status of Allow boolean
            boolean allowed = getFromPref(this, ALLOW_KEY);
            if (allowed) {
                //In case of any error or Permission required
                // We will take the user to the Settings Screen
                showSettingsAlert();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                 /*   This request code is used in ActivityCompat.requestPermissions()
                   and returned in the Activity's onRequestPermissionsResult()
                */
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {
                    //User has denied from permission but has not checked "Never ask again"
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_CONTACT);
                } else {
                    //User has denied for the first time
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_CONTACT);
                }
            }
        }
    }

    /**
     * Asks for at most one permission per call, contacts before phone state. Each grant re-enters
     * here through onRequestPermissionsResult to ask for the next one, and with both granted the
     * method does nothing.
     */
    private void mypermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            marshmallow_permission_contact();
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            marshmallow_permission_phone();
    }

    /**
     * Phone-state counterpart of marshmallow_permission_contact, using
     * MY_PERMISSIONS_REQUEST_PHONE.
     */
    private void marshmallow_permission_phone() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //   To check the status of Allow boolean
            boolean allowed = getFromPref(this, ALLOW_KEY);
            if (allowed) {
                //In case of any error or Permission required
                // We will take the user to the Settings Screen
                showSettingsAlert();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The request code used in ActivityCompat.requestPermissions()
                // and returned in the Activity's onRequestPermissionsResult()
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    //User has denied from permission but has not checked "Never ask again"
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_PHONE);
                } else {
                    //User has denied for the first time
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_PHONE);
                }
            }
        }
    }

    /**
     * A grant calls mypermissions to move on to the next missing permission. A denial, or a
     * cancelled request that delivers empty arrays, records which kind was refused and shows the
     * settings alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CONTACT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();
                } else {
                    phone = false;
                    sms = false;
                    contacts = true;
                    showSettingsAlert();
                }
            }
            break;
            case MY_PERMISSIONS_REQUEST_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();
                } else {
                    phone = true;
                    sms = false;
                    contacts = false;
                    showSettingsAlert();
                }
            }
            break;
            case MY_PERMISSIONS_REQUEST_RECIEVE_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mypermissions();
                } else {
                    phone = false;
                    sms = true;
                    contacts = false;
                    showSettingsAlert();
                }
            }

        }

    }


    /**
     * Settles the SMS box after the user returns from notification settings. With access and a
     * pending request the box stays on; without access it is unchecked, which stores sms = false
     * through onCheckedChanged. The pending flag is cleared either way. This also runs right after
     * onCreate, where the boxes already match these rules.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasNotificationAccess()) {
            if (isLayoutClick) {
                smsCheckBox.setChecked(true);
            }
            isLayoutClick = false;
        } else {
            isLayoutClick = false;
            smsCheckBox.setChecked(false);
        }


    }
}
