/*
 * Lets the user pick one of seven speech pitch levels and stores the choice in the
 * "SpeakCallerName" preferences. onCreate shows the stored label and fills the list from string
 * resources in a fixed order. A tap stops the SMS and call services, then chooseSpeechPitch maps
 * the position to a float and a label. When a network is available, onCreate also shows a shimmer
 * placeholder while an adaptive banner loads.
 */
package com.ixranix.Caller.Name.Talker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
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

public class SpeechPitch extends BaseActivity {
    private InterstitialAd Interstitial_Adv;
    /**
     * Same preferences file as the language screen. This screen writes pitch as a float and
     * pitchName as the label shown in tvPitch.
     */
    private SharedPreferences sharedPref;
    TextView tvPitch;
    private AdRequest adrequest;
    FrameLayout adViewFrame;
    RelativeLayout shimmer;
    private SharedPreferences.Editor prefEditor;
    ListView listView;
    private AdView madView;
    LinearLayout ll_adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speech_pitch);
        adViewFrame = findViewById(R.id.adView);
        ll_adview = findViewById(R.id.ll_adview);
        sharedPref = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);

        tvPitch = findViewById(R.id.textView1);
        // Falls back to the normal label when no pitch has been chosen; String.valueOf only wraps
        // a result that is already a string.
        tvPitch.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));

        listView = findViewById(R.id.listView1);
        // The order of this list fixes the positions that chooseSpeechPitch maps to values: 0 is
        // vlow and 6 is vhigh. Reordering the list requires changing both places.
        ArrayList<String> pitchNames = new ArrayList<String>();
        pitchNames.add(getResources().getString(R.string.vlow));
        pitchNames.add(getResources().getString(R.string.lower));
        pitchNames.add(getResources().getString(R.string.low));
        pitchNames.add(getResources().getString(R.string.normal));
        pitchNames.add(getResources().getString(R.string.high));
        pitchNames.add(getResources().getString(R.string.higher));
        pitchNames.add(getResources().getString(R.string.vhigh));
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(this, R.layout.text_view_layout, R.id.my_text, pitchNames
                );
        listView.setAdapter(arrayAdapter);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                stopService(new Intent(SpeechPitch.this, SMSServices.class));
                stopService(new Intent(SpeechPitch.this, CallServices.class));
                // Both services are stopped before the new pitch is written.
                chooseSpeechPitch(position);
            }
        };
        listView.setOnItemClickListener(itemClickListener);

        // Offline, the ad row is hidden and shimmer stays null, which matters only to the banner
        // listener, and that listener is never set up offline.
        if (Helper.isNetworkAvailable(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert layoutInflater != null;
            shimmer = (RelativeLayout) layoutInflater.inflate(R.layout.shimmer_banner, null);
            // The frame holds just the shimmer until onAdLoaded replaces it with the banner.
            adViewFrame.removeAllViews();
            adViewFrame.addView(shimmer);
            shimmer.startLayoutAnimation();
            loadBanner();
        } else {
            ll_adview.setVisibility(View.GONE);
        }

    }


    public void requestNewInterstitial() {
        adrequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        Interstitial_Adv.loadAd(adrequest);
    }

    /**
     * Creates a banner for the current screen width. Success swaps it into the frame in place of
     * the shimmer; failure only hides the shimmer.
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
                // Hides the placeholder only; the ad row itself stays visible.
                if (shimmer.getVisibility() == View.VISIBLE) {
                    shimmer.setVisibility(View.GONE);
                }
            }
        });

        madView.loadAd(adrequest);
    }

    /**
     * Returns an anchored adaptive size for the display width in dp. For example, 720 pixels at
     * density 2.0 gives a width of 360, with any fraction truncated by the cast.
     */
    private AdSize getAdSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Each list position stores a fixed float and its label.
     * Positions outside 0 to 6 change nothing.
     */
    private void chooseSpeechPitch(int position) {

        // From 6 down to 0 the stored values are 2.0, 1.7, 1.3, 1.0, 0.7, 0.4 and 0.2, with
        // position 3 as the normal value 1.0.
        if (position == 6) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 2.0f);
            prefEditor.putString("pitchName", getResources().getString(R.string.vhigh));
            // commit is synchronous, so the read on the next line returns the label just written,
            // and the text view shows what was stored.
            prefEditor.commit();
            tvPitch.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 5) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 1.7f);
            prefEditor.putString("pitchName", getResources().getString(R.string.higher));
            prefEditor.commit();
            tvPitch.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 4) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 1.3f);
            prefEditor.putString("pitchName", getResources().getString(R.string.high));
            prefEditor.commit();
            tvPitch.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 3) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 1f);
            prefEditor.putString("pitchName", getResources().getString(R.string.normal));
            prefEditor.commit();
            tvPitch.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 2) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 0.7f);
            prefEditor.putString("pitchName", getResources().getString(R.string.low));
            prefEditor.commit();
            tvPitch.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 1) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 0.4f);
            prefEditor.putString("pitchName", getResources().getString(R.string.lower));
            prefEditor.commit();
            tvPitch.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 0) {
            prefEditor = sharedPref.edit();
            // Position 0, the lowest level, stores 0.2, a fifth of the normal value.
            prefEditor.putFloat("pitch", 0.2f);
            prefEditor.putString("pitchName", getResources().getString(R.string.vlow));
            prefEditor.commit();
            tvPitch.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
