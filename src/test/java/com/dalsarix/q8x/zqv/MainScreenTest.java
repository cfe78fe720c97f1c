/*
 * Robolectric tests of the main screen, run through start, which builds MainActivity from an
 * Intent and idles the looper. openList and choose click the title and then a row of the
 * instrument PopupWindow; rowTitles, markedRow and keys read the list and the keyboard back. Sound
 * comes from ShadowAudioRecord fed by a Tone, and waitForNote steps the looper until the dashboard
 * shows a note. tearDown clears preferences, destroys every activity that was started and removes
 * the audio source.
 */
package com.dalsarix.q8x.zqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalsarix.q8x.zqv.base.BaseActivity;
import com.dalsarix.q8x.zqv.widget.DashBoardBottomKey;

import g.a.a.b.PurchaseHelper;
import g.m.a.a.t.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's header, instrument list and update notice, driven through
 * MainActivity as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Every controller that was built, so tearDown can destroy them all and restart can reach the
     * newest.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Statics outlive each test's app: blankj keeps its SPUtils per file name, the flag and
        // the click time are process-wide.
        SPUtils.getInstance().clear(true);
        SPUtils.getInstance("prefs_file").clear(true);
        HomeFragment.homeFlag = true;
        BaseActivity.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        SPUtils.getInstance().clear(true);
        SPUtils.getInstance("prefs_file").clear(true);
        for (ActivityController<MainActivity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Without this, the Tone source would keep feeding the next test's recorder.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void titleOpensTheListAndATapOutsideClosesIt() {
        MainActivity activity = start(new Intent());
        PopupWindow popup = openList(activity);

        assertTrue(popup.isShowing());
        assertEquals(View.GONE, activity.imgSetting.getVisibility());
        assertEquals(View.GONE, activity.img_pro.getVisibility());
        assertEquals(View.GONE, activity.dashSwitch.getVisibility());
        assertEquals(View.VISIBLE, activity.cl_black_bg.getVisibility());
        // The list order fixes the positions that choose uses: 1 is the ukulele, 2 the four-string
        // bass and 4 the violin.
        assertEquals(Arrays.asList("吉他", "尤克里里", "4 弦贝斯", "5 弦贝斯", "小提琴"), rowTitles(popup));
        // With nothing saved, row 0, the guitar, is the marked row.
        assertEquals(0, markedRow(popup));

        // view_popup is the area around the list; tapping it closes the popup and brings the
        // header back.
        popup.getContentView().findViewById(R.id.view_popup).performClick();
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, activity.imgSetting.getVisibility());
        assertEquals(View.VISIBLE, activity.img_pro.getVisibility());
        assertEquals(View.VISIBLE, activity.dashSwitch.getVisibility());
        assertEquals(View.INVISIBLE, activity.cl_black_bg.getVisibility());
    }

    @Test
    public void choosingViolinSpendsTheFreeUseAndOpensOnItNextTime() {
        MainActivity activity = start(new Intent());
        choose(activity, 4);

        assertEquals("小提琴", activity.tvTitle.getText().toString());
        // keys sorts the labels as text, so the violin's G3 D4 A4 E5 come back as A 4, D 4, E 5, G
        // 3.
        assertEquals(Arrays.asList("A 4", "D 4", "E 5", "G 3"), keys(activity));
        assertEquals(4, SPUtils.getInstance("prefs_file").getInt("current_tuning", -1));
        // Changing instrument spends the single free use and leaves 0.
        assertEquals(0, PreferenceUtil.getInt("freeUseTimes", 1));

        // The current instrument again: nothing happens, the list stays open.
        PopupWindow popup = choose(activity, 4);
        assertTrue(popup.isShowing());
        assertEquals(4, markedRow(popup));
        assertEquals(0, PreferenceUtil.getInt("freeUseTimes", 1));

        // restart destroys the screen, so the next start has to read current_tuning back from
        // prefs_file.
        restart();
        MainActivity next = start(new Intent());
        assertEquals("小提琴", next.tvTitle.getText().toString());
        assertEquals(Arrays.asList("A 4", "D 4", "E 5", "G 3"), keys(next));
    }

    @Test
    public void withNoFreeUseLeftChoosingShowsTheOfferAndClosingItListensAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = start(new Intent());
        // Preferences were cleared, so the first start shows the microphone explanation; agreeing
        // to it starts listening.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        idle();
        // The ukulele spends the one free use, so choosing the violin finds none left, shows the
        // offer instead and leaves the title on the ukulele.
        choose(activity, 1);
        PopupWindow popup = choose(activity, 4);

        assertFalse(popup.isShowing());
        assertEquals("尤克里里", activity.tvTitle.getText().toString());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("试用1次调音", ((TextView) offer.findViewById(R.id.tv_ad)).getText().toString());

        // While the offer is open nothing is heard: an A4 tone doesn't reach the dashboard.
        ShadowAudioRecord.setSource(new Tone(440));
        waitForNote(activity, 500);
        assertEquals(View.INVISIBLE, activity.rlDashBoard.tvName.getVisibility());

        offer.findViewById(R.id.ivDismiss).performClick();
        idle();
        assertFalse(offer.isShowing());
        // Allows up to 5000 ms, in 20 ms steps, for the tone to be detected once listening
        // resumes.
        waitForNote(activity, 5000);
        // 440 Hz is A4, and the name label shows the letter only.
        assertEquals("A", activity.rlDashBoard.tvName.getText().toString());
        assertEquals(View.VISIBLE, activity.rlDashBoard.tvName.getVisibility());
    }

    @Test
    public void oneBackPressShowsTheExitToastASecondLeaves() {
        MainActivity activity = start(new Intent());

        activity.onBackPressed();
        idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("再按一次退出程序", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());

        // The second press comes with no looper idle in between, so it falls within the exit
        // window and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpdateVersionAboveTheVersionCodeShowsTheUpdateIcon() {
        // A version one above the current version code counts as an available update.
        BFYConfig.setUpdateVersion(String.valueOf(Integer.parseInt(BFYConfig.getAppVersionCode()) + 1));
        MainActivity activity = start(new Intent());

        assertEquals(View.VISIBLE, activity.iv_new_update.getVisibility());
        // While the update icon shows, the policy dot stays hidden.
        assertEquals(View.INVISIBLE, activity.iv_policy_tips.getVisibility());
    }

    @Test
    public void withoutAnUpdateThePolicyDotFollowsStoredAndRemotePolicy() {
        MainActivity activity = start(new Intent());
        assertEquals(View.INVISIBLE, activity.iv_new_update.getVisibility());
        assertEquals(View.INVISIBLE, activity.iv_policy_tips.getVisibility());

        // A remote PrivacyPolicy of 2 with nothing stored shows the dot once onResume runs again.
        BFYConfig.setOtherParamsForKey("PrivacyPolicy", "2");
        // pause then resume runs onResume again on the same activity.
        started.get(0).pause().resume();
        assertEquals(View.VISIBLE, activity.iv_policy_tips.getVisibility());

        // Once the same value is stored, the next resume hides the dot.
        PreferenceUtil.put("PrivacyPolicy", "2");
        started.get(0).pause().resume();
        assertEquals(View.INVISIBLE, activity.iv_policy_tips.getVisibility());
    }

    @Test
    public void withNoSavedTuningTheStartOpensOnThePositionExtra() {
        // With no current_tuning saved, POSITION 2 opens the four-string bass, whose E1 A1 D2 G2
        // sort to A 1, D 2, E 1, G 2.
        MainActivity activity = start(new Intent().putExtra("POSITION", 2));

        assertEquals("4 弦贝斯", activity.tvTitle.getText().toString());
        assertEquals(Arrays.asList("A 1", "D 2", "E 1", "G 2"), keys(activity));
    }

    @Test
    public void aProUserChoosesWithNoFreeUseLeft() {
        MainActivity activity = start(new Intent());
        choose(activity, 1);
        // lastClickTime is reset before this direct click, just as openList resets it before its
        // own.
        BaseActivity.lastClickTime = 0;
        activity.img_pro.performClick();
        PurchaseHelper.completePurchase();
        idle();

        // With pro bought, the violin is chosen even though no free use is left.
        PopupWindow popup = choose(activity, 4);
        assertFalse(popup.isShowing());
        assertEquals("小提琴", activity.tvTitle.getText().toString());
    }

    private MainActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private void restart() {
        // Only the newest activity is destroyed; tearDown then skips it as already destroyed.
        started.get(started.size() - 1).pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the dashboard shows a note or the time is up.
     */
    private static void waitForNote(MainActivity activity, long millis) throws InterruptedException {
        // Robolectric's clock stands still while the looper is idle, so the wait counts its steps.
        for (long waited = 0; waited < millis && activity.rlDashBoard.tvName.getVisibility() != View.VISIBLE; waited += 20) {
            // The real sleep gives the recording thread time to read the tone and post its result,
            // which idle then runs; 5000 ms allows at most 250 steps, and the loop stops early
            // once tvName is visible.
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * A steady sine tone for the recorder.
     */
    private static class Tone implements ShadowAudioRecord.AudioRecordSource {
        private final double frequency;
        /**
         * sample keeps counting across reads, so the sine carries on without a jump between
         * buffers.
         */
        private long sample;

        Tone(double frequency) {
            this.frequency = frequency;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            for (int i = 0; i < size; i++, sample++) {
                // The amplitude of 12000 stays below the 32767 limit of a short. The 44100 divisor
                // matches the recorder's sample rate, so at 440 Hz one period spans about 100.2
                // samples.
                data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * frequency * sample / 44100));
            }
            // Every requested sample is reported as read, whether or not the read is blocking.
            return size;
        }
    }

    private static PopupWindow openList(MainActivity activity) {
        // Reset so that the title click is not refused because of an earlier click.
        BaseActivity.lastClickTime = 0;
        activity.tvTitle.performClick();
        idle();
        // The most recent popup the app showed is the instrument list.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Opens the list and taps the row at the position, as a user would.
     */
    private static PopupWindow choose(MainActivity activity, int position) {
        PopupWindow popup = openList(activity);
        ListView list = popup.getContentView().findViewById(R.id.listView);
        // Passing the position as both position and id goes through the list's item click
        // listener, as a tap would.
        list.performItemClick(null, position, position);
        idle();
        return popup;
    }

    private static List<String> rowTitles(PopupWindow popup) {
        ListView list = popup.getContentView().findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter, so rows scrolled off screen are read as well.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_tuning_title)).getText().toString());
        }
        return titles;
    }

    private static int markedRow(PopupWindow popup) {
        ListView list = popup.getContentView().findViewById(R.id.listView);
        int marked = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_selected).getVisibility() == View.VISIBLE) {
                // Fails if a second row is also marked; the method returns -1 when no row is
                // marked.
                assertEquals(-1, marked);
                marked = i;
            }
        }
        return marked;
    }

    /**
     * The keys of the instrument's keyboard as "name octave", sorted.
     */
    static List<String> keys(MainActivity activity) {
        List<String> keys = new ArrayList<>();
        collectKeys(activity.blDashBoard, keys);
        // Sorting makes the result independent of the order in which the keyboard lays out its
        // keys.
        Collections.sort(keys);
        return keys;
    }

    private static void collectKeys(ViewGroup group, List<String> keys) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DashBoardBottomKey) {
                DashBoardBottomKey key = (DashBoardBottomKey) child;
                keys.add(key.tvName.getText() + " " + key.tvOctave.getText());
            } else if (child instanceof ViewGroup) {
                // Keys can sit inside nested layouts, so child groups are searched recursively; a
                // DashBoardBottomKey is matched before this branch, so its own children are never
                // searched.
                collectKeys((ViewGroup) child, keys);
            }
        }
    }
}
