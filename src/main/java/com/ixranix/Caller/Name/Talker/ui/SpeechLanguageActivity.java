/*
 * Lets the user pick the text-to-speech language stored in the "SpeakCallerName" preferences.
 * onCreate shows the stored label and starts the TextToSpeech engine with this activity as its
 * init listener. When a network is available, onCreate also shows a shimmer placeholder while an
 * adaptive banner loads. Once the engine reports back, onInit fills the list with device
 * languages. A tap stops the SMS and call services, then choose writes the language keys, switches
 * the engine and speaks a confirmation, and onDestroy shuts the engine down.
 */
package com.ixranix.Caller.Name.Talker.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixranix.Caller.Name.Talker.R;
import com.ixranix.Caller.Name.Talker.services.CallServices;
import com.ixranix.Caller.Name.Talker.services.SMSServices;
import com.ixranix.Caller.Name.Talker.utils.Helper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own TextToSpeech.OnInitListener, so onInit runs on the engine's callback after
 * onCreate has returned, and the list stays empty until then.
 */
public class SpeechLanguageActivity extends BaseActivity implements TextToSpeech.OnInitListener {
    /**
     * Opened in onCreate on the "SpeakCallerName" file. The keys key1, key2 and lang hold the
     * chosen language; rate is only read here.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefEditor;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * adViewFrame sits inside ll_adview and holds first the shimmer, then the banner; ll_adview is
     * the row shown or hidden by network state.
     */
    FrameLayout adViewFrame;
    /**
     * Inflated only when a network is available. It is null offline, which matters only to the
     * banner listener, and that listener is never set up offline.
     */
    RelativeLayout shimmer;
    ListView listView;
    /**
     * Created in onCreate and shut down in onDestroy; choose uses it to set the language and rate
     * and to speak the confirmation.
     */
    TextToSpeech textToSpeech;
    TextView languageTxtView;
    private AdView madView;
    LinearLayout ll_adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_language);
        sharedPreferences = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        listView = findViewById(R.id.listView1);
        languageTxtView = findViewById(R.id.textView1);
        // Shows English when no language has been stored yet.
        languageTxtView.setText(sharedPreferences.getString("lang", "English"));
        adViewFrame = findViewById(R.id.adView);
        ll_adview = findViewById(R.id.ll_adview);
        // Passing this as the listener means onInit builds the list later; nothing else in
        // onCreate waits for the engine.
        textToSpeech = new TextToSpeech(this, this);
        // Offline, the whole ad row is hidden and no banner request is made.
        if (Helper.isNetworkAvailable(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert layoutInflater != null;
            shimmer = (RelativeLayout) layoutInflater.inflate(R.layout.shimmer_banner, null);
            // The frame is cleared before the shimmer goes in, so only the placeholder shows until
            // onAdLoaded swaps in the banner.
            adViewFrame.removeAllViews();
            adViewFrame.addView(shimmer);
            shimmer.startLayoutAnimation();
            loadBanner();
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a banner sized to the screen width and loads it. The listener replaces the shimmer
     * with the ad on success, or only hides the shimmer on failure.
     */
    private void loadBanner() {
        madView = new AdView(this);
        madView.setAdUnitId(getResources().getString(R.string.banner_adid));

        AdRequest adrequest = new AdRequest.Builder().build();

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
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only the placeholder is hidden; the frame keeps it as a gone child and the ad
                // row stays visible with no content.
                if (shimmer.getVisibility() == View.VISIBLE) {
                    shimmer.setVisibility(View.GONE);
                }
            }
        });
        madView.loadAd(adrequest);
    }

    /**
     * Converts the display width from pixels to density-independent units, since the adaptive size
     * takes a width in dp. For example, 1080 pixels at density 3.0 gives 360, and the int cast
     * drops any fraction.
     */
    private AdSize getAdSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void requestNewInterstitial() {
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_like:
                String appName = getPackageName();
                try {
                    // Tries the store app's market scheme first. If no activity handles it, the
                    // catch opens the same package page over http in whatever handles web links.
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appName)));
                } catch (ActivityNotFoundException anfe) {
                    this.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appName)));
                }
                break;
            case R.id.privacy:
                // Opens the privacy policy address kept in a string resource.
                String url = getString(R.string.privacyPolicy);
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse(url));
                startActivity(i1);
                break;
        }
        // Returns true for every item, including ones the switch does not match.
        return true;
    }

    /**
     * Builds the selectable list: device locales whose language the engine reports as available or
     * missing data, kept only if the display name contains the display name of one of the ISO
     * 639-2 codes in languageCodes.
     */
    @Override
    public void onInit(int initStatus) {
        // List the device languages the TTS engine knows that are also in the supported list
        final Locale[] locales = Locale.getAvailableLocales();
        ArrayList<String> languageNames = new ArrayList<String>();
        // Holds the engine's availability code for each locale; only LANG_AVAILABLE and
        // LANG_MISSING_DATA let a locale through.
        int result = 0;
        // Display name of the last locale that passed the availability check. A locale is skipped
        // when this name contains its own, which drops runs of consecutive locales sharing a
        // language, such as several regional English locales in a row.
        String lastLanguage = "";
        // Each code becomes a Locale whose display name, in the device's default language, is
        // compared, so matching is done on names rather than codes.
        String[] languageCodes = {"afr", "ara", "bel", "ben", "bul", "zho",
                "hrv", "nld", "eng", "fil", "fra", "kat", "deu", "ell",
                "heb", "hin", "ita", "gle", "jpn", "kor", "lit", "mkd",
                "msa", "mya", "nep", "nob", "fas", "pol", "por", "rus",
                "spa", "sin", "slk", "slv", "swa", "tha", "tur",
                "urd", "vie"};
        for (Locale locale : locales) {
            try {
                result = textToSpeech.isLanguageAvailable(locale);
                if (result == TextToSpeech.LANG_AVAILABLE) {
                    if (!lastLanguage.contains(locale.getDisplayLanguage())) {
                        String displayLanguage = locale.getDisplayLanguage();
                        lastLanguage = displayLanguage;
                        for (int i = 0; i < languageCodes.length; i++) {
                            // A name is added once per code whose display name it contains, so a
                            // name matching two codes would appear twice.
                            if (displayLanguage.contains(new Locale(languageCodes[i]).getDisplayLanguage())) {
                                languageNames.add(locale.getDisplayLanguage());
                            }
                        }
                    }
                } else if (result == TextToSpeech.LANG_MISSING_DATA) {
                    if (!lastLanguage.contains(locale.getDisplayLanguage())) {
                        String displayLanguage = locale.getDisplayLanguage();
                        lastLanguage = displayLanguage;
                        for (int i = 0; i < languageCodes.length; i++) {
                            if (displayLanguage.contains(new Locale(languageCodes[i]).getDisplayLanguage())) {
                                languageNames.add(locale.getDisplayLanguage());
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        listView = findViewById(R.id.listView1);
        // Each row uses text_view_layout and writes the name into its my_text view.
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(this, R.layout.text_view_layout, R.id.my_text, languageNames);
        listView.setAdapter(arrayAdapter);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row text is the display name as listed, which choose then matches by
                // containment.
                String language = (String) listView.getItemAtPosition(position);
                languageTxtView.setText(language);
                // Both services are stopped before choose stores and applies the new language.
                stopService(new Intent(SpeechLanguageActivity.this, SMSServices.class));
                stopService(new Intent(SpeechLanguageActivity.this, CallServices.class));
                choose(language);
                // choose stores only the languages it knows, so the label shows what is stored.
                languageTxtView.setText(sharedPreferences.getString("lang", "English"));
            }
        };
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Tests the name against twelve fixed languages, Dutch through Korean. For each match it
     * commits key1 (a three-letter code), key2 and an English label in lang, sets the engine's
     * language from key1 and its rate from rate (default 1), and speaks the you_have_selected text
     * plus the name with QUEUE_FLUSH, dropping anything queued. The tests are separate ifs, so
     * every matching block runs and the last one's keys remain; a name matching none changes
     * nothing.
     */
    protected void choose(String language) {

        if (language.contains(new Locale("nld").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "nld");
            prefEditor.putString("key2", "NED");
            prefEditor.putString("lang", "Dutch");
            // commit writes synchronously, so the getString on the next line returns the key1 just
            // stored.
            prefEditor.commit();
            // Language and rate are set before speak, so the confirmation uses the new settings.
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("ara").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "ara");
            prefEditor.putString("key2", "ARA");
            prefEditor.putString("lang", "Arabic");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("bul").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "bul");
            prefEditor.putString("key2", "BUL");
            prefEditor.putString("lang", "Bulgarian");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("deu").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "deu");
            prefEditor.putString("key2", "DEU");
            prefEditor.putString("lang", "German");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("spa").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "spa");
            prefEditor.putString("key2", "ESP");
            prefEditor.putString("lang", "Spanish");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("fra").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "fra");
            prefEditor.putString("key2", "FRA");
            prefEditor.putString("lang", "French");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("hin").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "hin");
            prefEditor.putString("key2", "HIN");
            prefEditor.putString("lang", "Hindi");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("rus").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "rus");
            prefEditor.putString("key2", "PYC");
            prefEditor.putString("lang", "Russian");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("eng").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "eng");
            prefEditor.putString("key2", "ENG");
            prefEditor.putString("lang", "English");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("zho").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "zho");
            prefEditor.putString("key2", "CHI");
            prefEditor.putString("lang", "Chinese");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("ita").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "ita");
            prefEditor.putString("key2", "ITA");
            prefEditor.putString("lang", "Italian");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }

        if (language.contains(new Locale("kor").getDisplayLanguage())) {

            prefEditor = sharedPreferences.edit();
            prefEditor.putString("key1", "kor");
            prefEditor.putString("key2", "KOR");
            prefEditor.putString("lang", "Korean");
            prefEditor.commit();
            textToSpeech.setLanguage(new Locale(sharedPreferences.getString("key1", "nld")));
            textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1f));
            textToSpeech.speak(getResources().getString(R.string.you_have_selected) + ' ' + language, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the engine when the activity is destroyed; the engine is created anew in each
        // onCreate.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
