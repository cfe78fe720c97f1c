/*
 * Drives TaskCenterActivity through Robolectric to check its ad-paid tasks: free-use tasks that
 * add to freeUseTimes, a VIP-day task that needs network and sign-in, claims that persist, and the
 * bottom bar and back button. Each test opens a fresh activity with open, which keeps its
 * controller for later lifecycle calls. Before each tap the test sets the next ad's outcome
 * through BFYAdMethod.playNextRewardVideo. tap rewinds the click guard and drains the main looper,
 * so the click and the reward code it posts have finished before the asserts read dialogs, toasts
 * and preferences.
 */
package com.dalsarix.q8x.zqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.util.SPUtils;
import com.dalsarix.q8x.zqv.app.App;
import com.dalsarix.q8x.zqv.base.BaseActivity;

import h.a.a.r0;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The task center as started by an explicit intent: ads are watched only through the ad
 * stand-in's test hook.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    /**
     * Kept so a test can pause, stop and destroy the same instance it opened.
     */
    private ActivityController<TaskCenterActivity> controller;

    /** blankj keeps its SPUtils per file name for the whole run: a bought pro must not leak in. */
    @Before
    public void clearSharedPreferences() {
        SPUtils.getInstance().clear();
    }

    private TaskCenterActivity open() {
        // setup takes the activity through create, start and resume with an explicit intent.
        controller = Robolectric.buildActivity(TaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskCenterActivity.class)).setup();
        return controller.get();
    }

    private static void tap(Activity activity, int id) {
        // Steps past the activity's 500 ms double-tap guard.
        BaseActivity.lastClickTime -= 1000;
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(int id) {
        // Reads from the most recent dialog only, so it sees the dialog the last tap opened; if no
        // dialog has shown, this throws NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * blankj's ToastUtils shows its text in a view of its own.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has shown since the last ShadowToast.reset, which lets a test assert
        // that nothing was toasted.
        return toast == null ? null : text(toast.getView().findViewById(android.R.id.message));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void usesTasksPayOutAndOnlyOneRunsAtATime() {
        TaskCenterActivity activity = open();
        // Every task starts unclaimed.
        for (TextView view : activity.tipViews) {
            assertEquals("领取", text(view));
        }

        BFYAdMethod.playNextRewardVideo(true);
        tap(activity, R.id.tv_free_3_start);
        assertEquals("已领取", text(activity.tv_free_3_start));
        assertFalse(activity.tv_free_3_start.isEnabled());
        // The preferences were cleared, so claiming the 3-use task leaves freeUseTimes at exactly
        // 3.
        assertEquals(3, PreferenceUtil.getInt("freeUseTimes", 0));
        assertEquals(activity.getString(R.string.task_reward_subtitle_times, 3), dialogText(R.id.tv_tips_subtitle));

        BFYAdMethod.playNextRewardVideo(true);
        tap(activity, R.id.tv_free_10_start);
        // The 10-use task needs two ads: after one it shows progress 1 of 2 and stays enabled.
        assertEquals(activity.getString(R.string.task_in_progress, 1, 2), text(activity.tv_free_10_start));
        assertEquals(activity.getString(R.string.task_tips_subtitle_times, 1, 10), dialogText(R.id.tv_tips_subtitle));

        // No ad is set up here: while one task is in progress, tapping another opens the
        // in-progress dialog without claiming it or toasting.
        tap(activity, R.id.tv_free_15_start);
        assertEquals(activity.getString(R.string.task_tips_subtitle_in_progress), dialogText(R.id.tv_tips_subtitle));
        assertEquals("领取", text(activity.tv_free_15_start));
        assertNull(toastText());

        // Continuing from that dialog plays the ad for the task in progress, not the tapped one.
        BFYAdMethod.playNextRewardVideo(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已领取", text(activity.tv_free_10_start));
        assertEquals("领取", text(activity.tv_free_15_start));
        // 3 from the first task plus 10 from the finished one gives 13; the tapped 15-use task
        // paid nothing.
        assertEquals(13, PreferenceUtil.getInt("freeUseTimes", 0));
    }

    @Test
    public void adNotWatchedToTheEndPaysNothing() {
        TaskCenterActivity activity = open();
        // false means the next ad stops before its end, so no reward may follow.
        BFYAdMethod.playNextRewardVideo(false);
        tap(activity, R.id.tv_free_10_start);
        assertEquals("未看完，不能获得奖励！", toastText());
        assertEquals("领取", text(activity.tv_free_10_start));

        // No ad can load without the hook: the same answer.
        ShadowToast.reset();
        tap(activity, R.id.tv_free_10_start);
        assertEquals("未看完，不能获得奖励！", toastText());
        assertEquals("领取", text(activity.tv_free_10_start));
    }

    @Test
    public void vipDayTaskNeedsNetworkThenSignsInAndGivesVipUntilTomorrow() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline; the original info is kept to
        // restore connectivity later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TaskCenterActivity activity = open();
        tap(activity, R.id.tv_vip_1_start);
        assertEquals(activity.getString(R.string.toast_no_net), toastText());
        assertFalse(App.getInstance().isProUser());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        BFYAdMethod.playNextRewardVideo(true);
        // A refused sign-in claims nothing: the ad waits for a sign-in that succeeds.
        r0.refuseNextSignIn();
        tap(activity, R.id.tv_vip_1_start);
        // After the refused sign-in the task still reads unclaimed.
        assertEquals("领取", text(activity.tv_vip_1_start));
        tap(activity, R.id.tv_vip_1_start);
        // This time sign-in succeeds, and the earlier ad counts as the first of two.
        assertEquals(activity.getString(R.string.task_in_progress, 1, 2), text(activity.tv_vip_1_start));
        BFYAdMethod.playNextRewardVideo(true);
        tap(activity, R.id.tv_vip_1_start);
        // The second ad finishes the task: the dialog names one VIP day and the app now reports a
        // pro user.
        assertEquals(activity.getString(R.string.task_reward_subtitle_vip, 1), dialogText(R.id.tv_tips_subtitle));
        assertTrue(App.getInstance().isProUser());

        Calendar tomorrow = Calendar.getInstance();
        // The expected deadline is today plus one day, so a claim on a month's last day expects
        // the next month's first, as Calendar.add rolls it.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A new MainActivity reads the VIP state the task stored and shows its deadline and PRO
        // icon.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("有效期至：" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()),
                text(main.tv_pro_date));
        assertEquals(View.VISIBLE, main.img_pro.getVisibility());
    }

    @Test
    public void claimedTasksStayClaimedAcrossVisitsAndPartProgressStartsOver() {
        TaskCenterActivity activity = open();
        BFYAdMethod.playNextRewardVideo(true);
        tap(activity, R.id.tv_free_3_start);
        BFYAdMethod.playNextRewardVideo(true);
        tap(activity, R.id.tv_free_10_start);
        tap(activity, R.id.iv_back);
        // Destroying the instance makes the next open build a new activity rather than reuse this
        // one.
        controller.pause().stop().destroy();

        // A new instance reads the store back from its file.
        activity = open();
        assertEquals("已领取", text(activity.tv_free_3_start));
        assertFalse(activity.tv_free_3_start.isEnabled());
        // The 10-use task had one of its two ads, and that part progress is not kept: it reads
        // unclaimed again.
        assertEquals("领取", text(activity.tv_free_10_start));
    }

    @Test
    public void bottomBarOpensTheUnpaidPurchaseAndBackFinishes() {
        TaskCenterActivity activity = open();
        tap(activity, R.id.cl_bottom_vip);
        // The unpaid purchase path leaves exactly one PurchaseHelper log entry and no pro state.
        assertEquals(1, ShadowLog.getLogsForTag("PurchaseHelper").size());
        assertFalse(App.getInstance().isProUser());

        tap(activity, R.id.iv_back);
        assertTrue(activity.isFinishing());
    }
}
