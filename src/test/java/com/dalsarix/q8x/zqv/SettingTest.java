/*
 * Checks the reference pitch round trip through SettingActivity. The seek bar sets a value that is
 * stored as reference_pitch in prefs_file and shown in the label. A MainActivity started
 * afterwards scales frequencies by that value through adjustFrequency.
 */
package com.dalsarix.q8x.zqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsarix.q8x.zqv.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings screen: the reference pitch it stores is what the main screen tunes against.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingsIconOpensThePageWhosePitchTheNextStartTunesAgainst() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Before anything is set the reference is 440 Hz, so 442 Hz passes through unchanged.
        assertEquals(442f, MainActivity.adjustFrequency(442f), 0.01f);
        BaseActivity.lastClickTime = 0;
        main.get().imgSetting.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView pitch = setting.findViewById(R.id.tv_pitch);
        assertEquals("440 Hz", pitch.getText().toString());
        ((SeekBar) setting.findViewById(R.id.sb_pitch)).setProgress(12);
        // Progress 12 shows 442 Hz, and in the other test progress 5 shows 435 Hz, so the pitch is
        // 430 plus the progress.
        assertEquals("442 Hz", pitch.getText().toString());
        // The value is saved as soon as the seek bar moves, before the page is closed.
        assertEquals(442, setting.getSharedPreferences("prefs_file", Context.MODE_PRIVATE).getInt("reference_pitch", 0));

        setting.findViewById(R.id.iv_back).performClick();
        assertTrue(setting.isFinishing());

        main.pause().stop().destroy();
        // A fresh MainActivity is started so that it reads the stored pitch when it is created.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // A 442 Hz tone against a 442 Hz reference reads as A4 at 440 Hz.
        assertEquals(440f, MainActivity.adjustFrequency(442f), 0.01f);
        next.pause().stop().destroy();
    }

    @Test
    public void theStoredPitchShowsWhenThePageOpensAgain() {
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        ((SeekBar) first.get().findViewById(R.id.sb_pitch)).setProgress(5);
        // Destroying the first page shows that the value survives through preferences and not
        // through the activity.
        first.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("435 Hz", ((TextView) again.findViewById(R.id.tv_pitch)).getText().toString());
        // The seek bar is also restored from the stored pitch, 435 back to progress 5.
        assertEquals(5, ((SeekBar) again.findViewById(R.id.sb_pitch)).getProgress());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
