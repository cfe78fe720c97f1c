/*
 * Robolectric tests of the free-use counter. Each test stores a count under freeUseTimes, starts
 * MainActivity through start and delivers a note through pitch. It then reads the counter, the
 * latest dialog or toast, and HomeFragment.homeFlag. The offer's buttons are clicked, and the main
 * looper is idled or moved on so that delayed work runs. Preferences are cleared before and after
 * each test, and closeScreens destroys every activity that was started.
 */
package com.dalsarix.q8x.zqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dalsarix.q8x.zqv.app.App;
import com.dalsarix.q8x.zqv.base.BaseActivity;
import com.dalsarix.q8x.zqv.tuner.PitchDifference;

import g.a.a.b.PurchaseHelper;
import g.m.a.a.t.HomeFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Free uses, reward ads and pro on the main screen, driven through MainActivity as the
 * app starts it; the ad and billing stand-ins answer as they do for a user unless a test says
 * otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeUseTest {
    /**
     * Holds the most recent activity from start; a test that starts twice sees only the second
     * one.
     */
    private MainActivity activity;
    /**
     * Every controller that was built, kept so that closeScreens can tear each one down, including
     * one a test has replaced.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** blankj keeps its SPUtils per file name for the whole run: each test starts and ends empty. */
    @Before
    @After
    public void clearSharedPreferences() {
        SPUtils.getInstance().clear();
        // prefs_file is cleared as well, since the screen also keeps values there, such as the
        // saved instrument.
        SPUtils.getInstance("prefs_file").clear();
    }

    @Before
    public void setUp() {
        // lastClickTime is static and outlives a test, so it is reset before any click.
        BaseActivity.lastClickTime = 0;
        // RECORD_AUDIO is granted so the screen can listen without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A later launch: the microphone explanation was answered before.
        PreferenceUtil.put("asfasf1a", true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void start(int freeUses) {
        // The count is written before the activity exists, so the activity's first read already
        // sees it.
        PreferenceUtil.put("freeUseTimes", freeUses);
        // setup runs create, start and resume, and idle then runs whatever those steps posted.
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        activity = started.get(started.size() - 1).get();
        idle();
    }

    /** A screen left running keeps its microphone thread: each test closes the ones it started. */
    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> controller : started) {
            if (!controller.get().isDestroyed()) {
                // Activities that a test already destroyed are skipped.
                controller.pause().stop().destroy();
            }
        }
    }

    /** The fragment's delivery of a heard A2. */
    private void pitch() {
        // Index 1 of the current tuning, the guitar by default, is A2; calling onPitchDifference
        // directly bypasses the microphone.
        activity.onPitchDifference(new PitchDifference(MainActivity.getTuning().getNotes()[1], 0));
        idle();
    }

    private Dialog startWithOffer() {
        start(0);
        pitch();
        // With no uses left, the first note opens the offer, so the latest dialog is that offer.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static int freeUses() {
        // A missing key reads as 1, not 0.
        return PreferenceUtil.getInt("freeUseTimes", 1);
    }

    @Test
    public void firstPitchSpendsTheFreeUse() {
        start(1);
        pitch();

        assertEquals(0, freeUses());
        assertTrue(HomeFragment.homeFlag);
        // A null here means no dialog was shown at all, not just one that was closed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noFreeUseLeftShowsTheOfferAndItsCloseButtonClosesIt() {
        Dialog offer = startWithOffer();

        assertTrue(offer.isShowing());
        assertEquals("领取最高10次调音", text(offer, R.id.tv_times));
        assertEquals("试用1次调音", text(offer, R.id.tv_ad));
        // A false homeFlag means the note was not let through while the offer blocks it.
        assertFalse(HomeFragment.homeFlag);

        click(offer, R.id.ivDismiss);
        assertFalse(offer.isShowing());
    }

    @Test
    public void adButtonWithoutAdFailsOnceThenGrantsOnTheSecondTimeout() {
        // Sets the reward to 3 uses; the later check for 2 follows from it.
        BFYConfig.setOtherParamsForKey("adFreeTimes", "3");
        Dialog offer = startWithOffer();

        click(offer, R.id.btn_unlimited_time);
        // No video is queued, so nothing answers until the 5-second timeout runs.
        waitSeconds(5);
        assertEquals("视频加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isShowing());
        assertEquals(0, freeUses());

        // On the second try the timeout grants the reward instead of showing the failure toast
        // again.
        click(offer, R.id.btn_unlimited_time);
        waitSeconds(5);
        // The 3 granted uses, minus the one spent at once by the unlocked note, leave 2 (0 + 3 -
        // 1).
        assertEquals(2, freeUses());
        assertTrue(HomeFragment.homeFlag);
        assertFalse(offer.isShowing());
    }

    @Test
    public void watchedAdGrantsFromItsCloseCallback() {
        BFYConfig.setOtherParamsForKey("adFreeTimes", "3");
        Dialog offer = startWithOffer();
        // The next reward video plays to its end, so the grant arrives during the click, before
        // any time passes.
        BFYAdMethod.playNextRewardVideo(true);

        click(offer, R.id.btn_unlimited_time);
        assertEquals(2, freeUses());
        assertTrue(HomeFragment.homeFlag);
        assertFalse(offer.isShowing());
        // After 5 more seconds no toast has appeared: the watched video leaves no timeout to fail
        // later.
        waitSeconds(5);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdWatchedAdShowsTheProOffer() {
        // Two earlier watches are stored, so this one is the third.
        PreferenceUtil.put("watch_ad_times", 2);
        Dialog offer = startWithOffer();
        BFYAdMethod.playNextRewardVideo(true);

        click(offer, R.id.btn_unlimited_time);
        // The pro offer is now the latest dialog, shown after the free-use offer.
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        assertEquals("立即开通", text(pro, R.id.btn_get_pro));
    }

    @Test
    public void taskButtonRunsTheLastStepAndStoresAllButOneUse() {
        Dialog offer = startWithOffer();
        BFYAdMethod.playNextRewardVideo(true);

        click(offer, R.id.cl_task);
        // The reward is random, so the text is parsed for its number instead of being compared
        // with a fixed value.
        Matcher matcher = Pattern.compile("获得(\\d+)次调音次数")
                .matcher(text(ShadowDialog.getLatestDialog(), R.id.tv_times));
        assertTrue(matcher.matches());
        int reward = Integer.parseInt(matcher.group(1));
        // The reward must lie between 5 and 8; one use is spent at once, so a reward of 6, for
        // example, stores 5.
        assertTrue(reward >= 5 && reward <= 8);
        assertEquals(reward - 1, freeUses());
        assertFalse(offer.isShowing());
    }

    @Test
    public void noNetworkOnlyToastsAndStartsNoTimer() {
        Dialog offer = startWithOffer();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);

        click(offer, R.id.btn_unlimited_time);
        assertEquals("当前网络不可用，请连接网络", ShadowToast.getTextOfLatestToast());
        // Ten seconds later there is still only that one toast, so no ad timeout was started.
        waitSeconds(10);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, freeUses());
    }

    @Test
    public void proIconOpensThePurchaseWhichStaysUnpaid() {
        start(1);
        activity.img_pro.performClick();
        idle();

        assertFalse(App.getInstance().isProUser());
        // Opening the purchase page alone neither makes the user pro nor hides the icon.
        assertEquals(View.VISIBLE, activity.img_pro.getVisibility());

        // The page the icon opened is the one a payment completes.
        PurchaseHelper.completePurchase();
        idle();
        assertTrue(App.getInstance().isProUser());
    }

    @Test
    public void completedPurchaseMakesTheUserProAndClosesTheOffer() {
        Dialog offer = startWithOffer();
        click(offer, R.id.btn_get_pro);

        PurchaseHelper.completePurchase();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        // getBroadcastIntents records every broadcast the app sent, so the VIP update is looked up
        // by its action.
        assertTrue(SPUtils.getInstance().getBoolean("isVip"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "master_mixer_vip_update".equals(intent.getAction())));
        assertEquals(View.INVISIBLE, activity.img_pro.getVisibility());
        assertFalse(offer.isShowing());
        assertTrue(HomeFragment.homeFlag);

        assertTrue(App.getInstance().isProUser());

        // A new start: no use left, yet the first pitch is let through and the icon stays hidden.
        start(0);
        pitch();
        assertTrue(HomeFragment.homeFlag);
        // getLatestDialog can return an earlier, already closed dialog, so the check is that it is
        // not showing rather than that it is null.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // isShown is false whenever the view or any parent is hidden.
        assertFalse(activity.img_pro.isShown());
    }

    // The rules the jobs rest on.

    @Test
    public void freeUseGateSpendsOneUsePerArming() {
        start(2);
        // Two notes within one unlock spend only one use, so 2 - 1 = 1.
        pitch();
        pitch();

        assertEquals(1, freeUses());
    }

    @Test
    public void unfinishedAdPaysNothing() {
        Dialog offer = startWithOffer();
        // The next video stops before its end, which pays nothing and leaves the offer open for
        // another try.
        BFYAdMethod.playNextRewardVideo(false);

        click(offer, R.id.btn_unlimited_time);
        assertEquals("未看完，不能获得奖励！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, freeUses());
        assertTrue(offer.isShowing());
    }

    @Test
    public void vipDaysUnlockWithoutUsesUntilTheirLastDay() {
        // isSevenPro together with a ProOverDate of today counts as pro for the whole of that day.
        PreferenceUtil.put("isSevenPro", true);
        PreferenceUtil.put("ProOverDate", TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy-MM-dd"));
        start(0);
        pitch();

        assertTrue(HomeFragment.homeFlag);
        assertNull(ShadowDialog.getLatestDialog());
        // No use is spent while the user counts as pro.
        assertEquals(0, freeUses());

        // A ProOverDate of yesterday ends the pro period at once, without a restart, because
        // isProUser checks the stored date on every call.
        PreferenceUtil.put("ProOverDate",
                TimeUtils.millis2String(TimeUtils.getNowMills() - TimeConstants.DAY, "yyyy-MM-dd"));
        assertFalse(App.getInstance().isProUser());
    }
}
