/*
 * Runs the main tuner screen. A headless HomeFragment, added only once recording permission is
 * granted, reports pitch differences; onPitchDifference draws them on the two dashboard views and
 * resets both dashboards after 5 s without input. A popup list picks one of five instrument
 * tunings, stored under "current_tuning" and published, with the auto/manual mode, custom tuning
 * and reference pitch, through static fields read by getTuning and adjustFrequency. Use is metered
 * by the "freeUseTimes" preference: showFreeUseDialog spends one armed use, and the rewarded-ad
 * chain started by startRewardAd refills the counter. Broadcasts for VIP updates and single-key
 * clicks feed back into the same state.
 */
package com.dalsarix.q8x.zqv;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsarix.q8x.zqv.app.App;
import com.dalsarix.q8x.zqv.base.BaseActivity;
import com.dalsarix.q8x.zqv.tuner.PitchDifference;
import com.dalsarix.q8x.zqv.widget.DashBoardBottomLayout;
import com.dalsarix.q8x.zqv.widget.DashBoardRelativeLayout;

import g.a.a.b.PurchaseHelper;
import g.g.a.StatusBarUtil;
import g.m.a.a.q.TuningListAdapter;
import g.m.a.a.s.TuningItem;
import g.m.a.a.t.HomeFragment;
import g.m.a.a.u.ReferencePitch;
import app.tuner.core.base.note.TuningBase;
import g.m.a.a.u.TuningFactory;
import app.tuner.core.base.note.TuningInfo;
import g.m.a.a.u.i.Bass4Tuning;
import g.m.a.a.u.i.Bass5Tuning;
import g.m.a.a.u.i.CustomTuning;
import g.m.a.a.u.i.GuitarTuning;
import g.m.a.a.u.i.UkuleleTuning;
import g.m.a.a.u.i.ViolinTuning;
import g.m.a.a.v.LegacyPermissionChecker;
import g.m.a.a.v.PermissionCallback;
import g.m.a.a.v.PermissionDialogs;
import g.m.a.a.v.ResourceManager;
import g.m.a.a.v.StatsLogger;
import g.m.a.a.v.VipManager;
import g.m.a.a.w.LoadingDialog;
import g.m.a.a.w.LoadingDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import n.a.a.CommonDialog;
import n.a.a.DialogCallbacks.DialogClickCallback;
import n.a.a.DialogCallbacks.DialogDismissCallback;
import n.a.a.DialogCallbacks.DialogShowCallback;

public class MainActivity extends BaseActivity implements HomeFragment.OnPitchListener, DialogClickCallback
{
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.img_setting)
    public ImageView imgSetting;

    @BindView(R.id.bl_dash_board)
    public DashBoardBottomLayout blDashBoard;

    @BindView(R.id.rl_dash_board)
    public DashBoardRelativeLayout rlDashBoard;

    @BindView(R.id.switch_dash)
    public Switch dashSwitch;

    @BindView(R.id.cl_black_bg)
    public ConstraintLayout cl_black_bg;

    @BindView(R.id.navigationView)
    public ConstraintLayout navigationView;

    @BindView(R.id.cl_height)
    public ConstraintLayout cl_height;
    @BindView(R.id.ban_click)
    public ConstraintLayout ban_click;

    @BindView(R.id.img_pro)
    public ImageView img_pro;

    @BindView(R.id.iv_policy_tips)
    public ImageView iv_policy_tips;

    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;

    @BindView(R.id.tv_pro_date)
    public TextView tv_pro_date;

    @BindView(R.id.tv_toast)
    public TextView tvToast;
    /**
     * Only the recording permission is listed; checkAudioPermission ANDs the grant state of every
     * entry, and onRequestPermissionsResult reads only the first result, which matches this single
     * entry.
     */
    private String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};
    /**
     * Index into tuningItems, 0 to 4, shared statically so other classes can read it through
     * getTuningIndex and getTuning; restored from "current_tuning" in initTuningList and rewritten
     * by applyTuningItem.
     */
    public static int tuningIndex;
    /**
     * List position the user tapped. It is kept so applySelectedTuning can apply it later,
     * including 200 ms after a reward when the selection was blocked for lack of free uses.
     */
    private int selectedIndex;
    private List<TuningItem> tuningItems;
    private TuningListAdapter tuningAdapter;
    private ValueAnimator backgroundAnimator;
    private ListView tuningListView;
    private View tunerView;
    private CommonDialog popupDialog;
    private HomeFragment homeFragment;

    /**
     * Set to false by onReceiveAction while it unchecks the switch itself, so the switch listener
     * only records the mode and skips its dashboard, dialog and tip side effects.
     */
    private boolean dashListenerEnabled = true;
    /**
     * One-shot arming flag for showFreeUseDialog, which returns at once while it is false and
     * clears it on entry. It is set in initViews, on switching to auto mode, after a manual tuning
     * is applied and from the tuning dialog callback in onClick.
     */
    private boolean pendingFreeUse = false;
    /**
     * Pro-offer dialog captured when its button is pressed, so dismissActiveDialog can close it
     * once the user becomes pro.
     */
    private CommonDialog activeDialog;
    /**
     * True means automatic note detection; false means manual mode, where getTuning prefers
     * customTuning and the dashboard highlights a fixed note.
     */
    private static boolean autoTuning = true;
    /**
     * Most recent task or result dialog, recorded in each onShow; the reward handlers dismiss it
     * before moving to the next step.
     */
    private CommonDialog pendingDialog;
    /**
     * Set once the expiry date of a time-limited pro state is shown; the pro icon then ignores
     * clicks.
     */
    private boolean proDateShown;
    /**
     * Six-second countdown shared by the four task dialogs; each onShow cancels the previous one
     * before starting its own, so at most one runs.
     */
    private CountDownTimer dialogTimer;
    /**
     * Four-second load timeout for the rewarded ad; onShowRewardVideo cancels it when the ad
     * appears in time.
     */
    private CountDownTimer rewardTimer;
    private TextView countdownText;
    private static ReferencePitch referencePitch;
    private static CustomTuning customTuning;
    private LoadingDialog loadingDialog;

    /**
     * 0 未加载，1加载超时
     */
    private int videoLoadState = 0;

    private Handler mainHandler = new Handler();
    /**
     * Shows the auto-tuning tip. scheduleTipToast hides the tip and reposts this task 60 s ahead
     * each time it runs, so the tip appears only after a full minute without a detected pitch in
     * auto mode.
     */
    private Runnable toastHideTask = new Runnable() {
        @Override
        public void run() {
            tvToast.setText(getString(R.string.toast_auto_tun_tip));
            tvToast.setVisibility(View.VISIBLE);
        }
    };
    private Handler dashboardHandler = new Handler();
    /**
     * Clears both dashboards; onPitchDifference pushes this back 5 s on every non-null reading, so
     * it runs only after 5 s of silence.
     */
    private Runnable dashboardResetTask = new Runnable() {
        @Override
        public void run() {
            rlDashBoard.resetDashboard();
            blDashBoard.refresh();
        }
    };

    /**
     * Time of the last back press that did not exit, compared in onBackPressed against a 1000 ms
     * window.
     */
    private long lastBackPressTime;
    /**
     * Background area of the popup outside the list; a tap there closes the popup without changing
     * the tuning.
     */
    private View popupRoot;

    public static int getTuningIndex() {
        return tuningIndex;
    }

    public static boolean isAutoTuning() {
        return autoTuning;
    }

    // In manual mode the custom tuning is used once it exists.
    public static TuningBase getTuning() {
        if (!autoTuning && customTuning != null) {
            return customTuning;
        }
        return TuningFactory.create(tuningIndex + 1);
    }

    // Applies the reference pitch, if one is loaded.
    public static float adjustFrequency(float frequency) {
        // Before loadReferencePitch has run in initViews, the frequency passes through unchanged.
        if (referencePitch == null) {
            return frequency;
        }
        return referencePitch.adjust(frequency);
    }

    /**
     * Does nothing but log while homeFragment is still null, which is the case until permission is
     * granted and initHomeFragment runs.
     */
    public void startHomeFragment() {
        if (homeFragment != null) {
            homeFragment.start();
        }
        Log.e("sf1as3f0","start");
    }

    /**
     * The fragment is looked up by tag first so a recreated activity reuses the one the fragment
     * manager restored instead of adding a second. It is added with no container, so it has no
     * view in this layout. commitAllowingStateLoss lets the commit go through even after the state
     * is saved, for example when the permission result arrives late.
     */
    private void initHomeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        homeFragment = (HomeFragment) manager.findFragmentByTag("home_fragment");
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            manager.beginTransaction().add(homeFragment, "home_fragment").commitAllowingStateLoss();
        }
    }

    /**
     * Removing the pending task before reposting keeps a single scheduled tip, so repeated calls
     * keep pushing the tip a minute further away.
     */
    private void scheduleTipToast() {
        tvToast.setVisibility(View.GONE);
        mainHandler.removeCallbacks(toastHideTask);
        mainHandler.postDelayed(toastHideTask, 60 * 1000);
    }

    /**
     * Runs on the VIP update broadcast and does nothing for a non-pro user. For a pro user it
     * allows tuning, closes the upsell and pro-offer dialogs and hides the pro icon. If the user
     * has no permanent "isVip" flag but has "isSevenPro", the icon comes back with the expiry date
     * from "ProOverDate", the same rule initViews applies at start.
     */
    private void refreshProStatus() {
        if (App.getInstance().isProUser()) {
            setHomeFragmentFlag(true);
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
            dismissActiveDialog();
            if (img_pro != null) {
                img_pro.setVisibility(View.INVISIBLE);
                if (!SPUtils.getInstance().getBoolean("isVip")) {
                    if (PreferenceUtil.getBoolean("isSevenPro", false)) {
                        tv_pro_date.setVisibility(View.VISIBLE);
                        img_pro.setVisibility(View.VISIBLE);
                        proDateShown = true;
                        tv_pro_date.setText("有效期至：" + PreferenceUtil.getString("ProOverDate", ""));
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are blocked while the tuning list is open.
        if (tuningPopup != null && tuningPopup.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // For example, presses at 0 ms and 800 ms exit, while a second press at 1200 ms only
        // restarts the window and shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 1000L) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showShort(R.string.toast_exist_app);
        }
    }

    /**
     * Writes a static flag on HomeFragment. This class sets it to true when tuning is allowed (pro
     * user, a spent free use or a reward) and to false when free uses have run out.
     */
    public void setHomeFragmentFlag(boolean status) {
        HomeFragment.homeFlag = status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle bundle) {
        // Order matters below: the switch listener and tuning list must exist before the
        // permission flow can start the fragment, and initTuningList restores tuningIndex before
        // anything reads it.
        loadingDialog = LoadingDialogs.create(this, "loading...");
        // Armed at start, so the first pitch detected in auto mode spends one free use or shows
        // the upsell.
        pendingFreeUse = true;
        StatusBarUtil.setupStatusBar(getWindow());
        getSwipeBackLayout().setEnableGesture(false);
        // The purchase callback in openVipPurchase sends this action, and onReceiveAction turns it
        // into refreshProStatus.
        registerReceiver(new String[]{"master_mixer_vip_update"});
        tv_pro_date.setVisibility(View.INVISIBLE);
        if (App.getInstance().isProUser()) {
            img_pro.setVisibility(View.INVISIBLE);
            if (!SPUtils.getInstance().getBoolean("isVip")) {
                if (PreferenceUtil.getBoolean("isSevenPro", false)) {
                    tv_pro_date.setVisibility(View.VISIBLE);
                    img_pro.setVisibility(View.VISIBLE);
                    proDateShown = true;
                    tv_pro_date.setText("有效期至：" + PreferenceUtil.getString("ProOverDate", ""));
                }
            }

        }
        openVipPurchase();

        bindDashSwitch();

        initTuningList();

        loadReferencePitch();
        // The bottom dashboard takes 57.27% of the screen height, e.g. a 2000 px screen gives
        // (int) 1145.4 = 1145 px.
        blDashBoard.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight() * 0.5727f);
        blDashBoard.setLayoutParams(blDashBoard.getLayoutParams());

        registerReceiver(new String[]{"master_single_key_click"});

        bindHeaderClicks();
        showFullScreenAd();
        // 公告提示开关。
        if (Integer.parseInt(BFYConfig.getUpdateVersion()) > Integer.parseInt(BFYConfig.getAppVersionCode())) {
            showUpdateTip();
        } else {
            // Clearing the flag lets onResume show the policy dot when the stored policy value
            // differs from the remote one.
            App.policyShown = false;
        }

        // The key is written before the dialog is shown, so the explanation dialog appears only on
        // the first launch whatever the user answers. permissionDenied stays true until the user
        // agrees.
        if (!PreferenceUtil.getBoolean("asfasf1a", false)) {
            PreferenceUtil.put("asfasf1a", true);
            permissionDenied = true;
            // 动态权限
            PermissionDialogs.show(this, new PermissionCallback() {
                @Override
                public void onAgree() {
                    permissionDenied = false;
                    PermissionDialogs.dismiss();
                    if (!checkAudioPermission()) {
                        // Request code 1; onRequestPermissionsResult does not check the code.
                        ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
                        Log.e("sasdaad", "1");
                    } else {
                        onAudioPermissionReady();
                    }
                }

                @Override
                public void onRefuse() {
                    PermissionDialogs.dismiss();
                    onPermissionDenied();
                }
            });
        } else {
            // On later launches no system request is made: a missing permission only sets
            // permissionDenied and shows the toast, and onResume starts the fragment once the
            // permission has been granted elsewhere.
            if (!checkAudioPermission()) {
                Log.e("sasdaad", "1");
                onPermissionDenied();
            } else {
                onAudioPermissionReady();
            }
        }
    }

    // 公告提示。
    private void showUpdateTip() {
        // Setting the flag makes onResume hide the policy dot, and the new-update dot takes its
        // place.
        App.policyShown = true;
        iv_policy_tips.setVisibility(View.INVISIBLE);
        iv_new_update.setVisibility(View.VISIBLE);
    }

    private void openVipPurchase() {
        // The price comes from remote config with a default of "6". On a successful purchase the
        // callback stores "isVip" and broadcasts the VIP update, which this activity receives and
        // handles with refreshProStatus.
        PurchaseHelper.init(App.getInstance(), this,
                BFYConfig.getStaticticalAppid(),
                BFYConfig.getStatisticalAppSecret(),
                "tuner_for_guitar_vip", "吉他调音器Pro_VIP",
                BFYConfig.getOtherParamsForKey("money", "6"),
                true, () -> {
                    //升级VIP
                    ToastUtils.showShort(getString(R.string.toast_upgrade_vip));
                    SPUtils.getInstance().put("isVip", true);
                    Intent intent = new Intent();
                    intent.setAction("master_mixer_vip_update");
                    sendBroadcast(intent);
                });

    }

    /**
     * True while recording cannot be used. It drives the repeated permission toasts, and onResume
     * uses it to start the fragment once the permission appears.
     */
    private boolean permissionDenied = false;
    /**
     * Skips the permission retry on the first onResume, because initViews has already run the
     * permission flow by then.
     */
    private boolean wasResumed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ResourceManager.getInstance().release();
        // Removing pending runnables and cancelling both timers keeps them from touching this
        // activity's views after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        dashboardHandler.removeCallbacksAndMessages(null);
        if (dialogTimer != null) dialogTimer.cancel();
        if (rewardTimer != null) rewardTimer.cancel();
    }

    private boolean checkAudioPermission() {
        // Any single missing permission makes the result false before the extra legacy check runs.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(MainActivity.this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) return false;
        // Below API 26 recording is checked once more.
        if (Build.VERSION.SDK_INT < 26 ) {
            return LegacyPermissionChecker.canRecordAudio(this);
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored and leaves the
        // state unchanged.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionDenied = false;
                onAudioPermissionReady();
            } else {
                onPermissionDenied();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!App.policyShown && !PreferenceUtil.getString("PrivacyPolicy", "")
                .equals(BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""))) {
            iv_policy_tips.setVisibility(View.VISIBLE);
        } else {
            iv_policy_tips.setVisibility(View.INVISIBLE);
        }
        // Covers the user granting the permission in system settings and coming back: the flag is
        // cleared first so the fragment is started only once.
        if (wasResumed && checkAudioPermission() && permissionDenied) {
            permissionDenied = false;
            onAudioPermissionReady();
        }
        wasResumed = true;
    }


    /**
     * 提示调音需要录音权限
     */
    public void onPermissionDenied() {
        // Skipped while finishing. The toast goes through runOnUiThread so this can be called from
        // a thread other than the main one.
        if (isFinishing()) return;
        permissionDenied = true;
        runOnUiThread(() -> Toast.makeText(MainActivity.this, "调音功能无法使用，需开启录音权限", Toast.LENGTH_SHORT).show());
    }

    private void onAudioPermissionReady() {
        initHomeFragment();
    }

    private void bindDashSwitch() {
        dashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // With the listener disabled (set programmatically from the single-key broadcast)
                // only autoTuning is updated below.
                if (autoTuning && !isChecked && !dashListenerEnabled) {
                    // This event fires when leaving auto mode with the dashboard listener off;
                    // with it on, the branch below logs it, so it is logged once either way.
                    StatsLogger.onEvent(MainActivity.this, "035_2.1.0_function11");
                }
                autoTuning = isChecked;
                // Every user-driven change clears both dashboards. Switching to auto arms and runs
                // the free-use check unless permission is missing and restarts the tip timer;
                // switching to manual highlights the first note of the current instrument.
                if (dashListenerEnabled) {
                    rlDashBoard.setPitchDifference(null);
                    blDashBoard.setPitchDifference(null);
                    if (autoTuning) {
                        trackEvent("006");
                        StatsLogger.onEvent(MainActivity.this, "034_2.1.0_function10");
                        if (permissionDenied) {
                            Toast.makeText(MainActivity.this, "调音功能无法使用，需开启录音权限", Toast.LENGTH_SHORT).show();
                        } else {
                            pendingFreeUse = true;
                            showFreeUseDialog();
                        }
                        // 开启自动调音提示tip
                        scheduleTipToast();
                    } else {
                        trackEvent("007");
                        StatsLogger.onEvent(MainActivity.this, "035_2.1.0_function11");
                        // 关闭自动调音，刷新仪表盘
                        refreshDashBoard();
                    }
                }
                // Leaving auto mode drops the pending tip, since the tip only concerns automatic
                // tuning.
                if (!autoTuning) {
                    mainHandler.removeCallbacks(toastHideTask);
                }
            }
        });
    }


    private void initTuningList() {

        // A stored index wins; on first run the intent extra "POSITION" is used, with 0 (the first
        // item) as default.
        tuningIndex = SPUtils.getInstance("prefs_file").getInt("current_tuning", -1);
        if (tuningIndex == -1) {
            tuningIndex = getIntent().getIntExtra("POSITION", 0);
        }
        tunerView = View.inflate(this, R.layout.dialog_tuning, null);
        popupRoot = tunerView.findViewById(R.id.view_popup);
        tuningListView = tunerView.findViewById(R.id.listView);
        tuningListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping the current tuning does nothing.
                if (position != tuningIndex) {

                    selectedIndex = position;

                    // 试用次数判断
                    if (PreferenceUtil.getInt("freeUseTimes", 1) > 0 || App.getInstance().isProUser()) {
                        PreferenceUtil.put("freeUseTimes", PreferenceUtil.getInt("freeUseTimes", 1) - 1);
                        applySelectedTuning();
                    } else {
                        // Blocked switch: close the list, restore the header, mark "isSelectD" so
                        // a later reward applies selectedIndex, stop detection and show the
                        // upsell, whose dismissal restarts detection.
                        tuningPopup.dismiss();
                        applyTuningItem(null);
                        PreferenceUtil.put("isSelectD", true);
                        cancelHomeFragment();
                        showGetProDialog();
                    }
                }
            }
        });

        popupRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuningPopup.dismiss();
                applyTuningItem(null);
            }
        });
        tuningItems = new ArrayList<>();

        // Items are added in order with index equal to their list position, so
        // tuningItems.get(tuningIndex) and the position checks in the click listener line up.
        TuningItem itemGuitar = new TuningItem();
        itemGuitar.lineIcon = R.mipmap.icon_guitar_line;
        itemGuitar.title = getString(R.string.guitar);
        itemGuitar.headIcon = R.mipmap.icon_head_guitar;
        itemGuitar.tuning = new GuitarTuning();
        itemGuitar.index = 0;
        tuningItems.add(itemGuitar);

        TuningItem itemUkulele = new TuningItem();
        itemUkulele.headIcon = R.mipmap.icon_head_ukulele;
        itemUkulele.lineIcon = R.mipmap.icon_ukulele_line;
        itemUkulele.title = getString(R.string.ukulele);
        itemUkulele.tuning = new UkuleleTuning();
        itemUkulele.index = 1;
        tuningItems.add(itemUkulele);

        TuningItem itemBase4 = new TuningItem();
        itemBase4.lineIcon = R.mipmap.icon_base_4_line;
        itemBase4.title = getString(R.string.base_4);
        itemBase4.headIcon = R.mipmap.icon_head_base_4;
        itemBase4.tuning = new Bass4Tuning();
        itemBase4.index = 2;
        tuningItems.add(itemBase4);

        TuningItem itemBase5 = new TuningItem();
        itemBase5.lineIcon = R.mipmap.icon_base_5_line;
        itemBase5.title = getString(R.string.base_5);
        itemBase5.tuning = new Bass5Tuning();
        itemBase5.headIcon = R.mipmap.icon_head_base_5;
        itemBase5.index = 3;
        tuningItems.add(itemBase5);

        TuningItem itemViolin = new TuningItem();
        itemViolin.lineIcon = R.mipmap.icon_violin_line;
        itemViolin.title = getString(R.string.violin);
        itemViolin.tuning = new ViolinTuning();
        itemViolin.headIcon = R.mipmap.icon_head_violin;
        itemViolin.index = 4;
        tuningItems.add(itemViolin);

        tuningAdapter = new TuningListAdapter(this, tuningItems);
        tuningListView.setAdapter(tuningAdapter);
        // Posted so cl_height has been laid out. The first showTuningPopup call only builds the
        // popup and hides the header, then applyTuningItem restores the header and applies the
        // saved tuning, so no list appears on launch.
        cl_height.post(new Runnable() {
            @Override
            public void run() {
                showTuningPopup();
                applyTuningItem(tuningItems.get(tuningIndex));
            }
        });

    }

    public void bindHeaderClicks() {
        setClickListeners(new int[]{R.id.img_setting, R.id.tv_title, R.id.img_pro}, view -> {
            // Returns early when isFastClick reports a repeated tap.
            if (isFastClick()) return;
            switch (view.getId()) {
                case R.id.img_setting:
                    startActivity(new Intent(this, SettingActivity.class));
                    break;
                case R.id.tv_title:
                    // While the popup is showing, this branch restores the header state; otherwise
                    // the list is opened.
                    if (tuningPopup != null && tuningPopup.isShowing()) {
                        applyTuningItem(null);
                    } else {
                        showTuningPopup();
                    }
                    break;
                case R.id.img_pro:
                    // Once the expiry date is on screen the icon only shows status, so clicks are
                    // ignored; otherwise detection stops before the pro page opens.
                    if(proDateShown) return;
                    StatsLogger.onEvent(this, "027_2.1.0_function3");
                    cancelHomeFragment();
                    VipManager.getInstance().openProPage(this, -2);
                    break;
            }
        });
    }

    /**
     * Header state while the list is open; applyTuningItem reverses every change here.
     */
    private void hideHeaderViews() {
        imgSetting.setVisibility(View.GONE);
        img_pro.setVisibility(View.GONE);
        tv_pro_date.setVisibility(View.INVISIBLE);
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_title_arrow_up2, 0);
        dashSwitch.setVisibility(View.GONE);
        cl_black_bg.setVisibility(View.VISIBLE);
    }

    /**
     * Logs the chosen rule, then applies it; also posted 200 ms after a reward when the selection
     * had been blocked.
     */
    private void applySelectedTuning() {
        logTuningSelected(selectedIndex);//用户选择某个调音规则
        applyTuningItem(tuningItems.get(selectedIndex));
    }

    /**
     * Stays null until the first showTuningPopup call, which only creates it.
     */
    private PopupWindow tuningPopup;

    //参考音高
    private void loadReferencePitch() {
        // Defaults to 440. It is read only here, called from initViews, so a changed value takes
        // effect the next time the activity is created.
        int pitch = getSharedPreferences("prefs_file", Context.MODE_PRIVATE).getInt("reference_pitch", 440);
        referencePitch = new ReferencePitch(pitch);

    }

    // The first call only creates the popup; later calls show it.
    private void showTuningPopup() {
        // The height is used only when the popup is created. If cl_height has not been measured
        // yet it reports 0, and the fallback is the screen height minus 73 dp, e.g. 2000 px at
        // density 3 gives 2000 - 219 = 1781 px.
        int popupHeight = cl_height.getHeight();
        if (tuningPopup == null) {
            Log.e("asasfa", "height1=" + popupHeight);
            if (popupHeight == 0) {
                popupHeight = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(73.0f);
            }
            Log.e("asasfa", "height2=" + (ScreenUtils.getScreenHeight() - SizeUtils.dp2px(73.0f)));
            tuningPopup = new PopupWindow(tunerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    popupHeight);
            // A background drawable is set; on older platform versions outside-touch dismissal
            // depends on the popup having one.
            tuningPopup.setBackgroundDrawable(new BitmapDrawable());
            // Every dismissal, whether by outside touch, back key or code, restores the header.
            tuningPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    applyTuningItem(null);
                }
            });
            tuningPopup.setOutsideTouchable(true);
            tuningPopup.setTouchable(true);
            tuningPopup.setFocusable(true);
        } else {
            // Start and end colors are the same, so the view simply takes that color;
            // applyTuningItem cancels the animator and makes the bar transparent again.
            backgroundAnimator = ObjectAnimator.ofInt(navigationView, "backgroundColor",
                    getResources().getColor(R.color.background_color2), getResources().getColor(R.color.background_color2));
            backgroundAnimator.setDuration(1000);

            backgroundAnimator.setEvaluator(new ArgbEvaluator());
            backgroundAnimator.start();

            ValueAnimator colorAnimator1 = ObjectAnimator.ofInt(popupRoot, "backgroundColor",
                    getResources().getColor(R.color.background_color0), getResources().getColor(R.color.background_color0));
            colorAnimator1.setDuration(1000);
            colorAnimator1.setEvaluator(new ArgbEvaluator());
            colorAnimator1.start();

            // Anchored under the navigation bar, so the list covers the screen below the title.
            tuningPopup.showAsDropDown(navigationView);
        }

        hideHeaderViews();
    }

    private void applyTuningItem(TuningItem tuningItem) {
        // Header restore runs for every call. A non-pro user sees the pro icon, and a time-limited
        // pro user without "isVip" sees the icon with the expiry date.
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_title_arrow_down, 0);
        imgSetting.setVisibility(View.VISIBLE);
        if (!App.getInstance().isProUser()) {
            img_pro.setVisibility(View.VISIBLE);
        } else if (!SPUtils.getInstance().getBoolean("isVip")) {
            if (PreferenceUtil.getBoolean("isSevenPro", false)) {
                tv_pro_date.setVisibility(View.VISIBLE);
                img_pro.setVisibility(View.VISIBLE);
            }

        }
        dashSwitch.setVisibility(View.VISIBLE);
        cl_black_bg.setVisibility(View.INVISIBLE);
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
        // An alpha of zero makes the bar fully transparent.
        navigationView.setBackgroundColor(0x00FFFFFF);

        // A null item only restores the header; the tuning, stored index and popup stay as they
        // are.
        if (tuningItem == null) {
            return;
        }

        tuningIndex = tuningItem.index;
        // Persisted so initTuningList restores the same instrument on the next launch.
        SPUtils.getInstance("prefs_file").put("current_tuning", tuningIndex);

        tuningAdapter.setSelectedPosition(tuningIndex);
        tuningAdapter.notifyDataSetChanged();

        rlDashBoard.setPitchDifference(null);
        blDashBoard.setTuning(tuningItem);

        tvTitle.setText(tuningItem.title);
        // A new title raises the "initTunerT" preference flag; picking the same instrument again
        // leaves both keys unchanged.
        if (!PreferenceUtil.getString("tunerName", "").equals(tuningItem.title)) {
            PreferenceUtil.put("tunerName", tuningItem.title);
            PreferenceUtil.put("initTunerT", true);
        }

        if (!autoTuning) {
            // In manual mode the first note of the new instrument is highlighted, as
            // refreshDashBoard does when switching to manual.
            blDashBoard.setHighlightNote(tuningItems.get(tuningIndex).tuning.getNotes()[0]);
        }

        if (tuningPopup != null) {
            tuningPopup.dismiss();
        }

        if (permissionDenied) {
            Toast.makeText(MainActivity.this, "调音功能无法使用，需开启录音权限", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPitchDifference(PitchDifference pitchDifference) {
        // Null readings are dropped without touching the reset timer, so they count as silence.
        if (pitchDifference != null) {
            dashboardHandler.removeCallbacks(dashboardResetTask);
            dashboardHandler.postDelayed(dashboardResetTask, 5000);
            // showFreeUseDialog only acts while pendingFreeUse is armed, so continuous readings
            // spend at most one use per arming.
            if (autoTuning) {
                showFreeUseDialog();
                scheduleTipToast();
            }
            rlDashBoard.setPitchDifference(pitchDifference);
            blDashBoard.setPitchDifference(pitchDifference);
        }
    }

    /**
     * Called from the single-key broadcast after the switch has been forced off. The static custom
     * tuning is created once and then updated in place, and getTuning returns it from then on
     * while manual mode lasts.
     */
    void applyManualTuning(TuningInfo tuningInfo) {
        if (customTuning == null) {
            customTuning = new CustomTuning(tuningInfo);
        } else {
            customTuning.update(tuningInfo);
        }
        if (!autoTuning) {
            // Only in manual mode, which is already the case on the broadcast path because the
            // switch was unchecked before this call.
            tvToast.setText(getString(R.string.toast_manual_tun_tip, tuningInfo.getName()));
            tvToast.setVisibility(View.VISIBLE);
        }

        if (permissionDenied) {
            Toast.makeText(MainActivity.this, "调音功能无法使用，需开启录音权限", Toast.LENGTH_SHORT).show();
        } else {
            pendingFreeUse = true;
            showFreeUseDialog();
        }

    }

    /**
     * reward 0 is a single unlock; 1, 2 and 3 are the steps of the task chain, each finished step
     * opening the next step's dialog and step 3 granting 5 to 8 uses. type false means the request
     * came from the free-use dialog after uses ran out; true means it came from the upsell shown
     * for a blocked selection.
     */
    public void startRewardAd(int reward, boolean type) {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(MainActivity.this, "当前网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (reward == 1) {
            trackEvent("zqrfa5");
        }
        if (reward == 2) {
            trackEvent("zqrfa6");
        }
        if (reward == 3) {
            trackEvent("zqrfa7");
        }
        showLoadingDialog();
        // Load timeout of 4 s with 1 s ticks; each tick logs the whole seconds left, e.g. 3999 ms
        // gives 3.
        rewardTimer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                Log.e("1910", "l: " + secondsLeft);

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                // A first timeout only shows the failure toast and sets the state to 1. If the
                // next attempt also times out, the step is granted as if the ad had been watched.
                // onShowRewardVideo resets the state, so a successful load in between starts the
                // sequence over.
                if (videoLoadState == 1) {
                    videoLoadState = 0;
                    if (pendingDialog != null && pendingDialog.isShowing()) {
                        pendingDialog.dismiss();
                    }
                    if (reward == 0) {
                        grantTuningReward(type);
                    } else if (reward == 1) {
                        showTaskStart2Dialog(type);
                    } else if (reward == 2) {
                        showTaskStart3Dialog(type);
                    } else if (reward == 3) {
                        // nextInt(4) gives 0 to 3, so the grant is 5 to 8 uses.
                        int rewardTime = new Random().nextInt(4) + 5;
                        applyRewardResult(type, rewardTime);
                        showTaskResultDialog(rewardTime);
                    }
                    logTaskStart(reward);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.video_load_fail), Toast.LENGTH_SHORT).show();
                    videoLoadState = 1;
                }

            }
        }.start();

        StatsLogger.onEvent(MainActivity.this, "005_2.1.0_ad3");
        BFYAdMethod.showRewardVideoAd(this, true, BFYConfig.getOtherParamsForKey("adServer", "chuanshanjia"), BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            @Override
            public void onGetReward(boolean valid, int amount, String name, int code, String message) {

            }

            @Override
            public void onShowRewardVideo(boolean isRewardVideoAd) {
                StatsLogger.onEvent(MainActivity.this, "006_2.1.0_ad4");
                if (reward == 3) {
                    StatsLogger.onEvent(MainActivity.this, "025_2.1.0_ad17");
                }

                // 加载成功，之后不能显示该loading 弹窗
                videoLoadState = 0;
                dismissLoadingDialog();

                rewardTimer.cancel();

                if (pendingDialog != null && pendingDialog.isShowing()) {
                    pendingDialog.dismiss();
                }

                logTaskComplete(reward);
            }

            @Override
            public void onErrorRewardVideo(boolean isRewardVideoAd, String adType, int errorCode, boolean isInvalidation) {
                if (!isRewardVideoAd) return;
                // The error is logged only for rewarded ads, with a label chosen from adType and
                // the numeric error code.
                StatsLogger.onEventValue(MainActivity.this, "ad_error", adType.equals("tt") ? "chuanshanjia" : "youlianghui", String.valueOf(errorCode));

            }

            @Override
            public void onCloseRewardVideo(boolean onRewardVideo) {
                // The reward is granted only when the callback reports the video as watched;
                // closing early gets a toast and nothing else.
                if (onRewardVideo) {
                    StatsLogger.onEvent(MainActivity.this, "007_2.1.0_ad5");

                    if (reward == 3) {
                        StatsLogger.onEvent(MainActivity.this, "026_2.1.0_ad18");
                    }

                    if (reward == 0) {
                        grantTuningReward(type);
                    } else if (reward == 1) {
                        showTaskStart2Dialog(type);
                    } else if (reward == 2) {
                        showTaskStart3Dialog(type);
                    } else if (reward == 3) {
                        int rewardTime = new Random().nextInt(4) + 5;
                        applyRewardResult(type, rewardTime);
                        showTaskResultDialog(rewardTime);
                    }
                    logTaskStart(reward);

                } else {
                    StatsLogger.showToast(MainActivity.this, "未看完，不能获得奖励！");
                }
            }
        });
    }

    /**
     * type false: the current use is spent right away, so times - 1 is stored, e.g. 7 becomes 6,
     * and tuning is allowed. type true without a blocked selection stores the full count and
     * restarts detection; with "isSelectD" set it stores times - 1 and applies the blocked
     * selection after 200 ms. In every case the upsell tracked in popupDialog is closed.
     */
    public void applyRewardResult(boolean type, int times) {
        if (!type) {
            PreferenceUtil.put("freeUseTimes", times - 1);
            setHomeFragmentFlag(true);
        } else {
            if (!PreferenceUtil.getBoolean("isSelectD", false)) {
                PreferenceUtil.put("freeUseTimes", times);
                startHomeFragment();
            } else {
                PreferenceUtil.put("freeUseTimes", times - 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applySelectedTuning();
                    }
                }, 200);
            }
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    public void grantTuningReward(boolean type) {
        // Counts watched unlock ads; showProOfferDialog uses the count to decide when to offer
        // pro.
        PreferenceUtil.put("watch_ad_times", PreferenceUtil.getInt("watch_ad_times", 0) + 1);
        showProOfferDialog();
        if (!type) {
            // adFreeTimes comes from remote config with a default of "1". Integer.parseInt throws
            // if the value is not a decimal integer. With the default, a false type stores 0,
            // because the unlock itself spends the one use.
            PreferenceUtil.put("freeUseTimes",
                    Integer.parseInt(BFYConfig.getOtherParamsForKey("adFreeTimes", "1")) - 1);
            setHomeFragmentFlag(true);
        } else {
            // With a blocked selection the full count written here is overwritten below with one
            // less, because applying that selection spends a use.
            PreferenceUtil.put("freeUseTimes",
                    Integer.parseInt(BFYConfig.getOtherParamsForKey("adFreeTimes", "1")));
            if (!PreferenceUtil.getBoolean("isSelectD", false)) {
                startHomeFragment();
            } else {
                PreferenceUtil.put("freeUseTimes",
                        Integer.parseInt(BFYConfig.getOtherParamsForKey("adFreeTimes", "1")) - 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applySelectedTuning();
                    }
                }, 200);
            }
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    // Every third watched ad offers the pro version.
    private void showProOfferDialog() {
        // Non-pro users only, when the count is a multiple of 3, e.g. after the 3rd, 6th and 9th
        // ad.
        if (!App.getInstance().isProUser() && PreferenceUtil.getInt("watch_ad_times", 0) % 3 == 0) {
            CommonDialog dialog = CommonDialog.with(MainActivity.this);
            dialog.contentView(R.layout.dialog_get_pro);
            dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_4d000000));
            dialog.cancelableOnTouchOutside(false);
            dialog.dismissOnClick(R.id.iv_data_error_close);
            dialog.onClick(R.id.btn_get_pro, new DialogClickCallback() {
                @Override
                public void onClick(CommonDialog commonDialog, View view) {
                    // Kept so a later VIP update can close this dialog through
                    // dismissActiveDialog.
                    activeDialog = commonDialog;
                    VipManager.getInstance().openProPage(MainActivity.this, -1);
                }
            });
            dialog.show();
        }
    }

    public void dismissActiveDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // The isShowing check keeps a second show from being issued while the dialog is already
        // up.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Any exception from dismissing is printed and swallowed, so the timer and ad callbacks
        // that call this carry on.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelHomeFragment() {
        if (homeFragment != null) {
            homeFragment.cancel();
        }
        Log.e("sf1as3f0", "cancel");
    }

    public boolean isPendingDialogHidden() {
        // True when no task dialog has been shown yet or the last one is closed.
        return pendingDialog == null || !pendingDialog.isShowing();
    }

    private void refreshDashBoard() {
        // The first note of the current instrument is highlighted; an empty list or negative index
        // skips it.
        if (tuningItems != null && tuningItems.size() > 0) {
            if (tuningIndex >= 0) {
                blDashBoard.setHighlightNote(tuningItems.get(tuningIndex).tuning.getNotes()[0]);
            }
        }
        // The manual-mode tip is shown only once: the "manual" key stays non-empty after the first
        // time.
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("manual", ""))) {
            return;
        }
        SPUtils.getInstance().put("manual", "1");
        ToastUtils.showShort(getString(R.string.toast_manual_tip));
    }

    private void showFullScreenAd() {
        Log.e("assfaf", "0");
        // No ad is requested when StatsLogger reports ads blocked; all callbacks are empty, so the
        // result has no effect here.
        if (!StatsLogger.isAdBlocked()) {
            Log.e("assfaf", "1");
            BFYAdMethod.showFullScreenVideoAd(this, BFYConfig.getAdServer(),
                    BFYConfig.getOtherParamsForKey("adJson", ""), new FullScreenVideoAdCallback() {
                @Override
                public void OnClose() {}

                @Override
                public void error(boolean isFullScreenAd, String adType, int code) {}

                @Override
                public void onRewardSuccessShow() {}
            });
        }
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        super.onReceiveAction(context, intent);
        if ("master_mixer_vip_update".equals(intent.getAction())) {
            refreshProStatus();
        } else if ("master_single_key_click".equals(intent.getAction())) {
            // The switch is forced off before the manual tuning is applied, so autoTuning is
            // already false when applyManualTuning decides whether to show the manual tip.
            // setChecked calls the listener synchronously, and the flag keeps it from clearing
            // dashboards or opening dialogs; if the switch was already off no callback runs.
            TuningInfo tuningInfo = App.tuningInfo;
            dashListenerEnabled = false;
            dashSwitch.setChecked(false);

            rlDashBoard.updateDisplay(tuningInfo.getName().getSymbol(), tuningInfo.getOctave());
            applyManualTuning(tuningInfo);
            dashListenerEnabled = true;
        }
    }


    /**
     * 记录用户选择调音规则事件
     */
    private void logTuningSelected(int selectedIndex) {
        // Positions outside 0 to 4 log nothing.
        switch (selectedIndex) {
            case 0:
                trackEvent("001");
                break;
            case 1:
                trackEvent("002");
                break;
            case 2:
                trackEvent("003");
                break;
            case 3:
                trackEvent("004");
                break;
            case 4:
                trackEvent("005");
                break;
        }
    }

    /**
     * Shown when a list selection is blocked for lack of uses. Dismissing it restarts the
     * detection that was cancelled before it opened.
     */
    public void showGetProDialog() {

        trackEvent("zqrfa0");

        CommonDialog dialog = CommonDialog.with(MainActivity.this);
        dialog.contentView(R.layout.dialog_video_update);
        dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_cc000000));
        dialog.cancelableOnTouchOutside(false);
        dialog.dismissOnClick(R.id.ivDismiss);

        dialog.onDismissListener(new DialogDismissCallback() {
            @Override
            public void onDismissed(CommonDialog commonDialog) {
                startHomeFragment();
            }

            @Override
            public void onDismissing(CommonDialog commonDialog) {

            }
        });

        dialog.onShowListener(new DialogShowCallback() {
            @Override
            public void onShow(CommonDialog commonDialog) {

                StatsLogger.onEvent(MainActivity.this, "023_2.1.0_ad15");
                // Tracked so the reward handlers can close this dialog after a reward is granted.
                popupDialog = commonDialog;
                commonDialog.getView(R.id.ivDismiss).setVisibility(View.VISIBLE);
                TextView tv_new_times = (TextView) commonDialog.getView(R.id.tv_times);
                tv_new_times.setText("领取最高" + 10 + "次调音");
                TextView tv_free = (TextView) commonDialog.getView(R.id.tv_ad);
                // Integer.valueOf throws if the remote "adFreeTimes" value is not a decimal
                // integer.
                tv_free.setText("试用" + Integer.valueOf(BFYConfig.getOtherParamsForKey("adFreeTimes", "1")) + "次调音");
            }
        });

        dialog.onClick(R.id.btn_get_pro, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                VipManager.getInstance().openProPage(MainActivity.this, -10);
                commonDialog.dismiss();
            }
        });

        // This dialog stays open during the ad; applyRewardResult or grantTuningReward closes it
        // through popupDialog.
        dialog.onClick(R.id.btn_unlimited_time, (commonDialog, view) -> {
            trackEvent("zqrfa1");
            startRewardAd(0, true);
        });

        dialog.onClick(R.id.cl_task, (commonDialog, view) -> {
            trackEvent("zqrfa2");
            StatsLogger.onEvent(MainActivity.this, "024_2.1.0_ad16");
            // type true means a reward applies the blocked selection when "isSelectD" is set.
            startRewardForTask(true);
            commonDialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Same buttons, text and handlers as showGetProDialog, with the dialog_home layout and a log
     * of the current counter first.
     */
    public void showHomeDialog() {

        Log.e("zv13xvw", "" + PreferenceUtil.getInt("freeUseTimes", 1));

        trackEvent("zqrfa0");
        CommonDialog dialog = CommonDialog.with(MainActivity.this);
        dialog.contentView(R.layout.dialog_home);
        dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_cc000000));
        dialog.cancelableOnTouchOutside(false);
        dialog.dismissOnClick(R.id.ivDismiss);

        dialog.onDismissListener(new DialogDismissCallback() {
            @Override
            public void onDismissed(CommonDialog commonDialog) {
                startHomeFragment();
            }

            @Override
            public void onDismissing(CommonDialog commonDialog) {

            }
        });

        dialog.onShowListener(new DialogShowCallback() {
            @Override
            public void onShow(CommonDialog commonDialog) {

                StatsLogger.onEvent(MainActivity.this, "023_2.1.0_ad15");
                popupDialog = commonDialog;
                commonDialog.getView(R.id.ivDismiss).setVisibility(View.VISIBLE);
                TextView tv_new_times = (TextView) commonDialog.getView(R.id.tv_times);
                tv_new_times.setText("领取最高" + 10 + "次调音");
                TextView tv_free = (TextView) commonDialog.getView(R.id.tv_ad);
                tv_free.setText("试用" + Integer.valueOf(BFYConfig.getOtherParamsForKey("adFreeTimes", "1")) + "次调音");
            }
        });

        dialog.onClick(R.id.btn_get_pro, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                VipManager.getInstance().openProPage(MainActivity.this, -10);
                commonDialog.dismiss();
            }
        });

        dialog.onClick(R.id.btn_unlimited_time, (commonDialog, view) -> {
            trackEvent("zqrfa1");
            startRewardAd(0, true);
        });

        dialog.onClick(R.id.cl_task, (commonDialog, view) -> {
            trackEvent("zqrfa2");
            StatsLogger.onEvent(MainActivity.this, "024_2.1.0_ad16");
            startRewardForTask(true);
            commonDialog.dismiss();
        });


        dialog.show();
    }


    /**
     * Called after a step's reward has been handed out (video watched or second timeout); reward 0
     * logs nothing.
     */
    private void logTaskStart(int reward) {
        if (reward == 1) {
            trackEvent("zqrfa5_1");
        }
        if (reward == 2) {
            trackEvent("zqrfa6_1");
        }
        if (reward == 3) {
            trackEvent("zqrfa7_1");
        }
    }


    /**
     * Called when a rewarded video actually appears on screen; reward 0 logs nothing.
     */
    private void logTaskComplete(int reward) {
        if (reward == 1) {
            trackEvent("zqrfa5_2");
        }
        if (reward == 2) {
            trackEvent("zqrfa6_2");
        }
        if (reward == 3) {
            trackEvent("zqrfa7_2");
        }
    }

    /**
     * Shown when the step-2 dialog is closed. It cannot be dismissed by back or outside touch, and
     * it leads to the same step-2 ad, either by button or when its 6-second countdown ends.
     */
    private void showTaskBack1Dialog(boolean type) {
        CommonDialog dialog = CommonDialog.with(MainActivity.this);
        dialog.contentView(R.layout.dialog_task_back_1);
        dialog.cancelableOnTouchOutside(false);
        dialog.cancelableOnClickKeyBack(false);
        dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_99000000));

        dialog.onClickThenDismiss(R.id.iv_data_error_close, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                // Stopping the countdown first keeps it from starting the ad after this dialog is
                // gone.
                dialogTimer.cancel();
            }
        });
        dialog.onClickThenDismiss(R.id.tvComplaints, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                dialogTimer.cancel();
            }
        });

        dialog.onShowListener(new DialogShowCallback() {
            @Override
            public void onShow(CommonDialog commonDialog) {
                pendingDialog = commonDialog;
                countdownText = (TextView) commonDialog.getView(R.id.tv_start);
                if (dialogTimer != null) {
                    dialogTimer.cancel();
                    dialogTimer = null;
                }
                dialogTimer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long secondsLeft = millisUntilFinished / 1000;

                        Log.e("19194", "l: " + secondsLeft);

                        // Tick values come from integer division of the remaining milliseconds, so
                        // the label counts down in whole seconds.
                        countdownText.setText("开始第2个任务 (" + secondsLeft + "）");
                    }

                    @Override
                    public void onFinish() {
                        startRewardAd(2, type);
                    }
                };
                dialogTimer.start();

            }
        });

        dialog.onClick(R.id.btn_get_pro, (commonDialog, view) -> {
            startRewardAd(2, type);
            dialogTimer.cancel();
        });
        dialog.onClick(R.id.cl_vip, (commonDialog, view) -> {
            dialogTimer.cancel();
            if (countdownText != null) {
                countdownText.setText("开始第2个任务");
            }
            VipManager.getInstance().openProPage(MainActivity.this, -10);
        });

        dialog.show();
    }

    /**
     * Opened after the first task ad is rewarded. Unless the user closes it, it starts the step-2
     * ad when the 6-second countdown ends or when the button is pressed.
     */
    private void showTaskStart2Dialog(boolean type) {
        CommonDialog dialog = CommonDialog.with(MainActivity.this);
        dialog.contentView(R.layout.dialog_task_start_2);
        dialog.cancelableOnTouchOutside(false);
        dialog.cancelableOnClickKeyBack(false);
        dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_cc000000));

        dialog.onClickThenDismiss(R.id.iv_data_error_close, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                // Closing cancels the countdown and shows the retention dialog, which keeps the
                // same type.
                dialogTimer.cancel();
                showTaskBack1Dialog(type);
            }
        });

        dialog.onShowListener(new DialogShowCallback() {
            @Override
            public void onShow(CommonDialog commonDialog) {
                pendingDialog = commonDialog;
                countdownText = (TextView) commonDialog.getView(R.id.tv_start);
                if (dialogTimer != null) {
                    dialogTimer.cancel();
                    dialogTimer = null;
                }
                dialogTimer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long secondsLeft = millisUntilFinished / 1000;

                        Log.e("19194", "l: " + secondsLeft);

                        countdownText.setText("开始第2个任务 (" + secondsLeft + "）");
                    }

                    @Override
                    public void onFinish() {
                        startRewardAd(2, type);
                    }
                };
                dialogTimer.start();

            }
        });

        dialog.onClick(R.id.btn_get_pro, (commonDialog, view) -> {
            startRewardAd(2, type);
            // Cancelled after starting the ad so the countdown cannot start the same ad a second
            // time.
            dialogTimer.cancel();
        });
        dialog.onClick(R.id.cl_vip, (commonDialog, view) -> {
            // Opening the pro page stops the countdown and resets the label, so the user has to
            // start step 2 with the button.
            dialogTimer.cancel();
            if (countdownText != null) {
                countdownText.setText("开始第2个任务");
            }
            VipManager.getInstance().openProPage(MainActivity.this, -10);
        });

        dialog.show();
    }

    /**
     * Final step before the reward: like the step-2 dialog, but it starts reward 3, and closing it
     * leads to showTaskBack2Dialog.
     */
    private void showTaskStart3Dialog(boolean type) {
        CommonDialog dialog = CommonDialog.with(MainActivity.this);
        dialog.contentView(R.layout.dialog_task_start_3);
        dialog.cancelableOnTouchOutside(false);
        dialog.cancelableOnClickKeyBack(false);
        dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_cc000000));

        dialog.onClickThenDismiss(R.id.iv_data_error_close, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                dialogTimer.cancel();
                showTaskBack2Dialog(type);
            }
        });

        dialog.onShowListener(new DialogShowCallback() {
            @Override
            public void onShow(CommonDialog commonDialog) {
                pendingDialog = commonDialog;
                countdownText = (TextView) commonDialog.getView(R.id.tv_start);
                if (dialogTimer != null) {
                    dialogTimer.cancel();
                    dialogTimer = null;
                }
                dialogTimer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long secondsLeft = millisUntilFinished / 1000;

                        Log.e("19194", "l: " + secondsLeft);

                        countdownText.setText("完成最后1个任务 (" + secondsLeft + "）");
                    }

                    @Override
                    public void onFinish() {
                        startRewardAd(3, type);
                    }
                };

                dialogTimer.start();

            }
        });

        dialog.onClick(R.id.btn_get_pro, (commonDialog, view) -> {
            startRewardAd(3, type);
            dialogTimer.cancel();
        });
        dialog.onClick(R.id.cl_vip, (commonDialog, view) -> {
            dialogTimer.cancel();
            if (countdownText != null) {
                countdownText.setText("完成最后1个任务");
            }
            VipManager.getInstance().openProPage(MainActivity.this, -10);
        });

        dialog.show();
    }

    /**
     * Retention dialog for the final step: both close controls cancel the countdown, otherwise
     * reward 3 starts by button or after 6 s.
     */
    private void showTaskBack2Dialog(boolean type) {
        CommonDialog dialog = CommonDialog.with(MainActivity.this);
        dialog.contentView(R.layout.dialog_task_back_2);
        dialog.cancelableOnTouchOutside(false);
        dialog.cancelableOnClickKeyBack(false);
        dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_99000000));
        dialog.onClickThenDismiss(R.id.iv_data_error_close, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                dialogTimer.cancel();
            }
        });
        dialog.onClickThenDismiss(R.id.tvComplaints, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                dialogTimer.cancel();
            }
        });
        dialog.onShowListener(new DialogShowCallback() {
            @Override
            public void onShow(CommonDialog commonDialog) {
                pendingDialog = commonDialog;
                countdownText = (TextView) commonDialog.getView(R.id.tv_start);
                if (dialogTimer != null) {
                    dialogTimer.cancel();
                    dialogTimer = null;
                }
                dialogTimer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long secondsLeft = millisUntilFinished / 1000;
                        Log.e("19194", "l: " + secondsLeft);
                        countdownText.setText("完成最后1个任务 (" + secondsLeft + "）");
                    }

                    @Override
                    public void onFinish() {
                        startRewardAd(3, type);
                    }
                };

                dialogTimer.start();

            }
        });

        dialog.onClick(R.id.btn_get_pro, (commonDialog, view) -> {
            startRewardAd(3, type);
            dialogTimer.cancel();
        });
        dialog.onClick(R.id.cl_vip, (commonDialog, view) -> {
            dialogTimer.cancel();
            if (countdownText != null) {
                countdownText.setText("完成最后1个任务");
            }
            VipManager.getInstance().openProPage(MainActivity.this, -10);
        });

        dialog.show();
    }


    /**
     * Shows the 5 to 8 uses granted by the final task; the close and main buttons only dismiss it,
     * and the pro button opens the pro page while leaving it open.
     */
    public void showTaskResultDialog(int rewardTime) {
        CommonDialog dialog = CommonDialog.with(MainActivity.this);
        dialog.contentView(R.layout.dialog_task_start_4);
        dialog.cancelableOnTouchOutside(false);
        dialog.cancelableOnClickKeyBack(false);
        dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_cc000000));

        dialog.onShowListener(new DialogShowCallback() {
            @Override
            public void onShow(CommonDialog commonDialog) {
                pendingDialog = commonDialog;
                TextView tv_times = (TextView) commonDialog.getView(R.id.tv_times);
                tv_times.setText("获得" + rewardTime + "次调音次数");
            }
        });

        dialog.onClick(R.id.iv_data_error_close, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                commonDialog.dismiss();
            }
        });

        dialog.onClick(R.id.btn_get_pro, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                commonDialog.dismiss();
            }
        });
        dialog.onClick(R.id.cl_vip, new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                VipManager.getInstance().openProPage(MainActivity.this, -10);
            }
        });


        dialog.show();
    }

    public void showFreeUseDialog() {
        // Disarmed calls do nothing; the flag is cleared before any check, so each arming leads to
        // at most one decision.
        if (!pendingFreeUse) {
            return;
        }
        pendingFreeUse = false;

        Log.e("zv13xv", "" + PreferenceUtil.getInt("freeUseTimes", 1));

        // Pro users are allowed without touching the counter.
        if (App.getInstance().isProUser()) {
            setHomeFragmentFlag(true);
            return;
        }

        // Example: a counter of 1 becomes 0 and tuning goes ahead; the next armed call with 0
        // blocks tuning and shows the upsell.
        if (PreferenceUtil.getInt("freeUseTimes", 1) > 0) {
            setHomeFragmentFlag(true);
            PreferenceUtil.put("freeUseTimes", PreferenceUtil.getInt("freeUseTimes", 1) - 1);
        } else {
            setHomeFragmentFlag(false);
            trackEvent("zqrfa0");
            CommonDialog dialog = CommonDialog.with(MainActivity.this);
            dialog.contentView(R.layout.dialog_video_update);
            dialog.cancelableOnTouchOutside(false);
            // Back key and outside touch cannot close it; only the dismiss control or a granted
            // reward does.
            dialog.cancelableOnClickKeyBack(false);
            dialog.dismissOnClick(R.id.ivDismiss);
            dialog.onShowListener(new DialogShowCallback() {
                @Override
                public void onShow(CommonDialog commonDialog) {
                    StatsLogger.onEvent(MainActivity.this, "023_2.1.0_ad15");
                    // Closing any upsell still tracked keeps only one on screen before this one
                    // takes its place.
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                    popupDialog = commonDialog;
                    TextView tv_new_times = (TextView) commonDialog.getView(R.id.tv_times);
                    tv_new_times.setText("领取最高" + 10 + "次调音");
                    TextView tv_free = (TextView) commonDialog.getView(R.id.tv_ad);
                    tv_free.setText("试用" + Integer.valueOf(BFYConfig.getOtherParamsForKey("adFreeTimes", "1")) + "次调音");

                }
            });
            dialog.backgroundColorInt(ContextCompat.getColor(MainActivity.this, R.color.color_cc000000));

            // The reward buttons leave this dialog open, and the reward handlers close it through
            // popupDialog.
            dialog.onClickViews((commonDialog, view) -> {
                trackEvent("zqrfa1");
                startRewardAd(0, false);
            }, R.id.btn_unlimited_time);

            dialog.onClickViews((commonDialog, view) -> {
                trackEvent("zqrfa2");
                StatsLogger.onEvent(MainActivity.this, "024_2.1.0_ad16");
                startRewardForTask(false);
            }, R.id.cl_task);

            dialog.onClickViews((commonDialog, view) -> VipManager.getInstance().openProPage(MainActivity.this, -10),
                    R.id.btn_get_pro);

            dialog.show();
        }
    }

    public void startRewardForTask(boolean type) {
        // Goes straight to the final step, so a watched ad here grants the random 5 to 8 uses.
        startRewardAd(3, type);
    }

    public void setHomeFragmentFlagFromDialog() {
    }

    @Override
    public void onClick(CommonDialog commonDialog, View view) {
        commonDialog.dismiss();
        PermissionDialogs.showTuningDialog(this, tuningItems.get(tuningIndex), new DialogClickCallback() {
            @Override
            public void onClick(CommonDialog commonDialog, View view) {
                pendingFreeUse = true;
                commonDialog.dismiss();
            }
        });
    }
}
