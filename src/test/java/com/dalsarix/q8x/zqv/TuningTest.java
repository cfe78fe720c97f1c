/*
 * Plays synthetic sine tones into MainActivity's microphone and checks what the tuner shows: note,
 * cent offset, colors, key images and guitar string lines, plus manual mode, the stored reference
 * pitch, the microphone permission flows, the purchase page and keyboard re-tuning. setUp resets
 * shared statics and preferences and installs an AudioRecord source whose samples follow the
 * volatile toneHz, so a test changes the tone by writing that field. start and launch build
 * MainActivity and record each controller in started, which tearDown uses to destroy what is still
 * alive. hear sets a tone and drains the main looper until rlDashBoard.difference changes.
 */
package com.dalsarix.q8x.zqv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.SPUtils;
import com.dalsarix.q8x.zqv.base.BaseActivity;
import com.dalsarix.q8x.zqv.tuner.PitchDifference;
import com.dalsarix.q8x.zqv.widget.DashBoardBottomKey;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomBass4;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomBass5;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomGuitar;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomUkulele;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomViolin;

import app.tuner.core.base.line.KeyLine;
import app.tuner.core.base.view.bottom.BottomView;
import g.a.a.b.PurchaseHelper;
import g.m.a.a.s.TuningItem;
import g.m.a.a.t.HomeFragment;
import g.m.a.a.u.TuningFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Tuning on the main screen: tones go into the microphone through Robolectric's
 * AudioRecord source, and MainActivity, started as the app starts it, shows what it heard.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningTest {
    /**
     * Toast text shown when the microphone permission is missing, whether it was refused or never
     * granted.
     */
    private static final String NO_MICROPHONE = "调音功能无法使用，需开启录音权限";
    /**
     * ARGB text colors as getCurrentTextColor reports them: green for an in-tune pitch, red for an
     * off one.
     */
    private static final int GREEN = 0xFF00CB61;
    private static final int RED = 0xFFFF2600;

    /** The tone the microphone hears, in Hz; 0 is silence. */
    private static volatile double toneHz;
    /**
     * Every controller a test built, in order, so tearDown can close them and tests can reach the
     * latest one.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
        // prefs_file is where the reference pitch is stored, so a value from one test cannot move
        // another test's A.
        SPUtils.getInstance("prefs_file").clear();
        // Statics outlive a single test in one run, so the click guard and homeFlag are reset
        // before each test.
        BaseActivity.lastClickTime = 0;
        HomeFragment.homeFlag = true;
        // The free-use gate is FreeUseTest's: here every pitch gets through.
        PreferenceUtil.put("freeUseTimes", 100);
        toneHz = 0;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The phase carries over between reads, so consecutive buffers join into one
            // continuous wave instead of restarting at zero.
            private double phase;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                double hz = toneHz;
                for (int i = 0; i < size; i++) {
                    // Amplitude 12000 stays well inside a short's ±32767; a tone of 0 Hz writes
                    // zeros.
                    data[offset + i] = (short) (hz == 0 ? 0 : 12000 * Math.sin(phase));
                    // Assumes 44100 samples per second: at 110 Hz the phase steps about 0.0157 rad
                    // per sample, one cycle per about 401 samples.
                    phase += 2 * Math.PI * hz / 44100;
                }
                // Real time passes per buffer, which paces the recording loop and is why the tests
                // wait with sleep as well as idle.
                sleep(10);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        toneHz = 0;
        for (ActivityController<MainActivity> controller : started) {
            // Tests destroy some controllers themselves, and those are skipped.
            if (!controller.get().isDestroyed()) {
                // Auto mode is static: leave it as a new process has it.
                controller.get().dashSwitch.setChecked(true);
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void guitarAutoModeShowsTheNoteTheOffsetAndTheString() {
        MainActivity activity = start(0);

        // 110 Hz is exactly A2, so the dashboard shows it in green with the centered triangle.
        assertEquals("A 2", name(hear(activity, 110.0)));
        assertEquals(GREEN, activity.rlDashBoard.tvName.getCurrentTextColor());
        assertEquals(GREEN, activity.rlDashBoard.tvOctave.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.rlDashBoard.iv_triangle.getVisibility());
        assertEquals(R.mipmap.ic_triangle_green, image(activity.rlDashBoard.iv_triangle));
        assertEquals(R.mipmap.ic_key_left_green, image(key(activity, "A 2").ivKey));
        assertEquals(activity.getColor(R.color.color_00CB61), line(activity, "A", 2).color);

        PitchDifference sharp = hear(activity, 116.5);
        assertEquals("A 2", name(sharp));
        // 1200·log2(116.5/110) is about 99.4 cents sharp; the delta allows 1 cent.
        assertEquals(1200 * Math.log(116.5 / 110) / Math.log(2), sharp.offset, 1);
        assertEquals(RED, activity.rlDashBoard.tvName.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.rlDashBoard.tvRightOffset.getVisibility());
        assertEquals(View.GONE, activity.rlDashBoard.tvLeftOffset.getVisibility());
        // A sharp pitch shows the right-hand offset only and hides the centered triangle.
        assertEquals(View.GONE, activity.rlDashBoard.iv_triangle.getVisibility());
        assertEquals(R.mipmap.ic_key_left_red, image(key(activity, "A 2").ivKey));
        assertEquals(activity.getColor(R.color.color_dd4c2c), line(activity, "A", 2).color);

        // Silence: nothing new reaches the screen.
        toneHz = 0;
        // 150 ms lets buffers from the old tone arrive; the snapshot taken afterwards must stay
        // the same object through 300 ms of silence.
        sleep(150);
        idle();
        PitchDifference last = activity.rlDashBoard.difference;
        sleep(300);
        idle();
        assertSame(last, activity.rlDashBoard.difference);
        assertEquals(View.VISIBLE, activity.rlDashBoard.tvRightOffset.getVisibility());

        // 5 s after the last pitch the dashboard resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.rlDashBoard.tvRightOffset.getVisibility());
        assertEquals(View.VISIBLE, activity.rlDashBoard.iv_triangle.getVisibility());
        assertEquals(R.mipmap.ic_triangle, image(activity.rlDashBoard.iv_triangle));
        assertEquals(0xFFFFFFFF, activity.rlDashBoard.tvName.getCurrentTextColor());
        // -1 is 0xFFFFFFFF as an int, so the A2 string line is back to white.
        assertEquals(-1, line(activity, "A", 2).color);
    }

    @Test
    public void theChosenUkuleleHearsGAndTheStoredReferencePitchMovesA() {
        MainActivity activity = start(0);
        BaseActivity.lastClickTime = 0;
        activity.tvTitle.performClick();
        idle();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        // Position 1 of the instrument list is the ukulele, as the title check confirms.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("尤克里里", activity.tvTitle.getText().toString());

        PitchDifference g = hear(activity, 392.0);
        assertEquals("G 4", name(g));
        // At the default reference, 392 Hz is G4 at 0 cents, within 1.
        assertEquals(0, g.offset, 1);

        // The settings screen stores the reference; the next start reads it.
        toneHz = 0;
        // commit writes synchronously, so the value is on disk before the next activity reads it.
        activity.getSharedPreferences("prefs_file", Context.MODE_PRIVATE).edit().putInt("reference_pitch", 442).commit();
        started.get(0).pause().stop().destroy();
        // No POSITION extra: the ukulele shown here comes from the stored choice.
        MainActivity next = launch(new Intent());
        assertEquals("尤克里里", next.tvTitle.getText().toString());

        // With A4 set to 442, a 442 Hz tone is A4 at 0 cents.
        PitchDifference a = hear(next, 442.0);
        assertEquals("A 4", name(a));
        assertEquals(0, a.offset, 1);
        assertEquals(GREEN, next.rlDashBoard.tvName.getCurrentTextColor());
    }

    @Test
    public void manualModeTunesTheReleasedKeyOnly() {
        MainActivity activity = start(0);
        activity.dashSwitch.performClick();
        idle();
        assertFalse(MainActivity.isAutoTuning());
        // Switching to manual highlights the first key, E2.
        assertEquals(R.mipmap.ic_key_left_high, image(key(activity, "E 2").ivKey));
        // blankj's toast shows its text in its own view.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("手动模式：点击琴键选择要调的弦", tip.getText().toString());

        // The manual tip shows once.
        int toasts = ShadowToast.shownToastCount();
        activity.dashSwitch.performClick();
        idle();
        activity.dashSwitch.performClick();
        idle();
        // Turning manual mode off and on again shows no second tip.
        assertEquals(toasts, ShadowToast.shownToastCount());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player reports a 500 ms duration and no preparation delay, so a started sound
        // plays at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Only ACTION_UP is sent: the key acts on release.
        key(activity, "D 3").ivKey.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();

        assertEquals(1, players.size());
        assertEquals(R.raw.note_d3, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("D", activity.rlDashBoard.tvName.getText().toString());
        assertEquals("3", activity.rlDashBoard.tvOctave.getText().toString());
        assertEquals("请拨动 D 弦进行调音", activity.tvToast.getText().toString());

        // An A2 is now measured against D3: 5 semitones flat.
        PitchDifference heard = hear(activity, 110.0);
        assertEquals("D 3", name(heard));
        // 1200·log2(110/146.83) is about -500 cents, five semitones flat of D3.
        assertEquals(-500, heard.offset, 1);
        assertEquals(View.VISIBLE, activity.rlDashBoard.tvLeftOffset.getVisibility());
        assertEquals(R.mipmap.ic_key_left_red, image(key(activity, "D 3").ivKey));
    }

    @Test
    public void firstLaunchRefusedOnlyToastsAndDoesNotListen() {
        // A tone is already playing, so a listening tuner would soon show a pitch.
        toneHz = 110;
        MainActivity activity = launch(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_refuse).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(NO_MICROPHONE, ShadowToast.getTextOfLatestToast());
        sleep(300);
        idle();
        // After 300 ms the dashboard has still received no pitch, so nothing is recording.
        assertNull(activity.rlDashBoard.difference);
    }

    @Test
    public void firstLaunchAgreedAsksForTheMicrophoneAndAGrantStartsListening() {
        MainActivity activity = launch(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agree).performClick();
        idle();
        assertFalse(dialog.isShowing());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric only records the request, so the test grants the permission and delivers the
        // result itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // The grant alone starts listening: the A2 tone is heard.
        assertEquals("A 2", name(hear(activity, 110.0)));
    }

    @Test
    public void aLaterLaunchWithoutTheMicrophoneOnlyToasts() {
        // asfasf1a set to true makes the launch skip the first-launch dialog, as the next assert
        // shows.
        PreferenceUtil.put("asfasf1a", true);
        toneHz = 110;
        MainActivity activity = launch(new Intent());

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(NO_MICROPHONE, ShadowToast.getTextOfLatestToast());
        sleep(300);
        idle();
        assertNull(activity.rlDashBoard.difference);
    }

    @Test
    public void aHeardPitchDifferenceSurvivesTheParcel() {
        MainActivity activity = start(0);
        PitchDifference heard = hear(activity, 116.5);

        Parcel parcel = Parcel.obtain();
        heard.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        PitchDifference read = PitchDifference.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(heard.note.getName(), read.note.getName());
        assertEquals(heard.offset, read.offset, 0);
    }

    @Test
    public void theClosestNoteIsFoundByPitchSoTheHighEIsNotTheLowOne() {
        MainActivity activity = start(0);

        // 330 Hz lies near E4 (about 329.6 Hz), far from E2 (about 82.4 Hz), even though both are
        // E.
        assertEquals("E 4", name(hear(activity, 330.0)));
        assertEquals(R.mipmap.ic_key_right_green, image(key(activity, "E 4").ivKey));
        assertFalse(key(activity, "E 2").isKeySelected());
        assertEquals(-1, line(activity, "E", 2).color);
    }

    @Test
    public void theFiveStringBassHearsItsLowB() {
        // Position 3 is the five-string bass, whose lowest string B0 is about 30.87 Hz.
        MainActivity activity = start(3);

        PitchDifference heard = hear(activity, 30.87);
        assertEquals("B 0", name(heard));
        assertEquals(0, heard.offset, 1);
    }

    @Test
    public void listeningStartsAgainWhenThePurchasePageIsLeftPaidOrNot() {
        MainActivity activity = start(0);
        assertEquals("G 3", name(hear(activity, 196.0)));
        leaveForThePurchasePage(activity, false);
        // A new tone heard after the page closes shows listening restarted.
        assertEquals("D 3", name(hear(activity, 146.83)));

        // No use left: after paying, the tone gets through without spending one.
        toneHz = 0;
        started.get(0).pause().stop().destroy();
        // With no free use left, only the purchase can let the tone through.
        PreferenceUtil.put("freeUseTimes", 0);
        MainActivity paid = launch(new Intent().putExtra("POSITION", 0));
        leaveForThePurchasePage(paid, true);
        assertEquals("D 3", name(hear(paid, 146.83)));
        // getInt's default is 1, so a missing key would fail here: the count really is still 0.
        assertEquals(0, PreferenceUtil.getInt("freeUseTimes", 1));
    }

    /** On a screen tall enough for the instrument images' own height, as a phone's is. */
    @Test
    @Config(qualifiers = "h800dp")
    public void eachKeyboardTakesAPitchBeforeItsTuningAndIsRetunedAtItsSizeWithNoOldSelection() {
        MainActivity activity = start(0);
        // A +20 cent pitch on tuning 1's first note is handed to each new keyboard before it has a
        // tuning; these calls only need not throw.
        PitchDifference heard = new PitchDifference(TuningFactory.create(1).getNotes()[0], 20);
        for (BottomView fresh : Arrays.asList(new DashBoardBottomGuitar(activity), new DashBoardBottomUkulele(activity),
                new DashBoardBottomBass4(activity), new DashBoardBottomBass5(activity), new DashBoardBottomViolin(activity))) {
            fresh.setPitchDifference(heard);
        }

        for (int index = 0; index < 5; index++) {
            TuningItem item = new TuningItem();
            item.index = index;
            // List index i pairs with TuningFactory.create(i + 1), covering all five instruments.
            item.tuning = TuningFactory.create(index + 1);
            activity.blDashBoard.setTuning(item);
            idle();
            BottomView view = activity.blDashBoard.bottomView;
            ViewGroup strip = view.getView().findViewById(R.id.rl_key);
            // The width set by the first tuning, compared after the second.
            int width = strip.getLayoutParams().width;
            // Selects the first note so the second setTuning must clear it.
            view.setHighSingle(item.tuning.getNotes()[0]);

            // The same keyboard tuned again: same size, and the earlier selection is not replayed.
            view.setTuning(item.tuning);
            idle();
            assertEquals(width, strip.getLayoutParams().width);
            assertEquals(item.tuning.getNotes().length, strip.getChildCount());
            for (int i = 0; i < strip.getChildCount(); i++) {
                assertFalse(((DashBoardBottomKey) strip.getChildAt(i)).isKeySelected());
            }
        }
    }

    /** The PRO icon's purchase page covers the screen until it closes, paid or not. */
    private void leaveForThePurchasePage(MainActivity activity, boolean pay) {
        BaseActivity.lastClickTime = 0;
        activity.img_pro.performClick();
        // Assumes the activity passed in is the latest one started.
        ActivityController<MainActivity> controller = started.get(started.size() - 1);
        // Stopping stands for the purchase page covering the screen; the purchase completes while
        // the activity is stopped.
        controller.pause().stop();
        if (pay) {
            PurchaseHelper.completePurchase();
        }
        // restart and resume bring the activity back as when the page closes.
        controller.restart().resume();
        idle();
    }

    /**
     * A later launch with the microphone granted, on the instrument at the list position.
     */
    private MainActivity start(int position) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PreferenceUtil.put("asfasf1a", true);
        // POSITION picks the instrument by list position.
        return launch(new Intent().putExtra("POSITION", position));
    }

    private MainActivity launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        started.add(controller);
        controller.setup();
        // Runs work posted during setup before the test reads views.
        idle();
        return controller.get();
    }

    /**
     * Plays the tone and returns the first pitch the dashboard shows after the earlier tone's
     * last ones have arrived.
     */
    private static PitchDifference hear(MainActivity activity, double hz) {
        toneHz = hz;
        // 150 ms lets buffers from the previous tone arrive before the snapshot.
        sleep(150);
        idle();
        PitchDifference before = activity.rlDashBoard.difference;
        // Compares by reference and polls up to 250 × 20 ms, about 5 s, for a new pitch object.
        for (int i = 0; i < 250 && activity.rlDashBoard.difference == before; i++) {
            sleep(20);
            idle();
        }
        // Fails when no pitch ever reached the dashboard.
        assertNotNull(activity.rlDashBoard.difference);
        return activity.rlDashBoard.difference;
    }

    private static String name(PitchDifference difference) {
        // Gives the same "A 2" form that findKey builds from a key's labels.
        return difference.note.getName().getSymbol() + " " + difference.note.getOctave();
    }

    private static DashBoardBottomKey key(MainActivity activity, String name) {
        return findKey(activity.blDashBoard, name);
    }

    /**
     * Depth-first search of the views; returns the first key whose labels match, or null.
     */
    private static DashBoardBottomKey findKey(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DashBoardBottomKey) {
                DashBoardBottomKey key = (DashBoardBottomKey) child;
                if (name.equals(key.tvName.getText() + " " + key.tvOctave.getText())) {
                    return key;
                }
            } else if (child instanceof ViewGroup) {
                DashBoardBottomKey key = findKey((ViewGroup) child, name);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }

    private static KeyLine line(MainActivity activity, String name, int octave) {
        // The cast holds only while the guitar keyboard is shown.
        for (KeyLine line : ((DashBoardBottomGuitar) activity.blDashBoard.bottomView).linePoints) {
            if (line.name.equals(name) && line.octave == octave) {
                return line;
            }
        }
        return null;
    }

    private static int image(ImageView view) {
        // The resource id the drawable was created from, which the asserts compare with mipmap
        // ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
