/*
 * Binds a SeekBar to the STREAM_MUSIC volume: its range is the stream's maximum, its starting
 * position is the current level, and each move writes the new level back.
 */
package com.ixranix.Caller.Name.Talker.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

import com.ixranix.Caller.Name.Talker.R;

/**
 * Sets the media volume, the stream the announcements are spoken on.
 */
public class VolumeControlActivity extends BaseActivity {
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_control);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SeekBar volumeSeekBar = findViewById(R.id.volume_seekbar);
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Set before the listener is attached, so showing the current level does not write it
        // back.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any progress change sets the volume. Flag 0 shows no
                // volume panel and plays no sound. With a maximum of 15, position 7 sets level 7.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
