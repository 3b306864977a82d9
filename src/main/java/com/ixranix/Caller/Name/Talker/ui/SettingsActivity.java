/*
 * Screen with two buttons that both route to the one onClick, which starts SpeechLanguageActivity
 * or SpeechPitch according to the tapped view's id.
 */
package com.ixranix.Caller.Name.Talker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixranix.Caller.Name.Talker.R;

/**
 * Speech settings: opens the language screen and the pitch screen.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.btnLanguage).setOnClickListener(this);
        findViewById(R.id.btnPitch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A switch on ids needs the R ids to be compile-time constants; a view with any other id
        // starts nothing.
        switch (v.getId()) {
            case R.id.btnLanguage:
                startActivity(new Intent(this, SpeechLanguageActivity.class));
                break;
            case R.id.btnPitch:
                startActivity(new Intent(this, SpeechPitch.class));
                break;
        }
    }
}
