/*
 * Shows the stored reference pitch and lets a seek bar change it. Each move updates the label and
 * writes the preference at once, so leaving the page needs no save step. The back button only
 * finishes the page.
 */
package com.dalsarix.q8x.zqv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsarix.q8x.zqv.base.BaseActivity;

/**
 * Settings: the reference pitch, stored as prefs_file "reference_pitch" (Hz) and read by
 * MainActivity.loadReferencePitch on its next start.
 */
public class SettingActivity extends BaseActivity {
    /**
     * The seek bar runs from 0 to 20, so the pitch runs from 430 to 450 Hz.
     */
    private static final int MIN_PITCH = 430;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Private mode keeps the file to this app; the file name and the key must match what
        // MainActivity reads.
        SharedPreferences prefs = getSharedPreferences("prefs_file", Context.MODE_PRIVATE);
        TextView tvPitch = findViewById(R.id.tv_pitch);
        SeekBar sbPitch = findViewById(R.id.sb_pitch);
        // Falls back to 440 when nothing is stored, which puts the bar at 440 - 430 = 10.
        int pitch = prefs.getInt("reference_pitch", 440);
        tvPitch.setText(getString(R.string.reference_pitch_hz, pitch));
        // The listener is set after the stored value is shown, so opening the page stores nothing.
        sbPitch.setProgress(pitch - MIN_PITCH);
        sbPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 430 Hz and 20 gives 450. This runs for every step of a drag,
                // not only at release, and apply writes in the background.
                int value = MIN_PITCH + progress;
                tvPitch.setText(getString(R.string.reference_pitch_hz, value));
                prefs.edit().putInt("reference_pitch", value).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setClickListeners(new int[]{R.id.iv_back}, view -> finish());
    }
}
