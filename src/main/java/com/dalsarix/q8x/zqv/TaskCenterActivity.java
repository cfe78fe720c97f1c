/*
 * Shows six reward tasks, each tied by list position to one start button, and lets the user
 * advance a task by watching rewarded ads. Indices 0–2 are claimed with isVip false and indices
 * 3–5 with isVip true. initViews gets realm, then loadTasks reads or seeds the TaskRecord rows,
 * builds tipViews in the same order, zeroes every task's progress and paints the buttons. A click
 * goes through onViewClicked to tryClaimTask, which either starts an ad or, if another task is
 * part done, shows a dialog pointing back to it. AdRewardCallback then updates the record and
 * calls back into updateTipViews and showTaskDialog.
 */
package com.dalsarix.q8x.zqv;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.login.UserInfo;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsarix.q8x.zqv.app.App;
import com.dalsarix.q8x.zqv.base.BaseActivity;
import com.dalsarix.q8x.zqv.model.TaskRecord;
import com.dalsarix.q8x.zqv.util.RewardAdUtils;

import g.m.a.a.v.VipManager;

import h.a.a.l0;
import h.a.a.p0;
import h.a.a.r0;

import i.b.v;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */
@SuppressLint("NonConstantResourceId")
public class TaskCenterActivity extends BaseActivity {


    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_free_3_start)
    public TextView tv_free_3_start;
    @BindView(R.id.tv_free_10_start)
    public TextView tv_free_10_start;
    @BindView(R.id.tv_free_15_start)
    public TextView tv_free_15_start;
    @BindView(R.id.tv_vip_1_start)
    public TextView tv_vip_1_start;
    @BindView(R.id.tv_vip_3_start)
    public TextView tv_vip_3_start;
    @BindView(R.id.tv_vip_7_start)
    public TextView tv_vip_7_start;

    /**
     * Set in initViews and closed in onDestroy; AdRewardCallback also uses it around its progress
     * writes.
     */
    public v realm;
    /**
     * Kept in the same order as tipViews and the click cases, so index i drives button i.
     */
    public List<TaskRecord> tasks;
    /**
     * Filled in loadTasks; updateTipViews pairs each entry with the task at the same index.
     */
    public List<TextView> tipViews;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_center;
    }


    @OnClick({R.id.iv_back, R.id.tv_free_3_start, R.id.tv_free_10_start, R.id.tv_free_15_start,
            R.id.tv_vip_1_start, R.id.tv_vip_3_start, R.id.tv_vip_7_start,
            R.id.cl_bottom_vip})
    public void onViewClicked(View view) {
        if (BaseActivity.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_free_3_start:
                tryClaimTask(0, false);
                break;
            case R.id.tv_free_10_start:
                tryClaimTask(1, false);
                break;
            case R.id.tv_free_15_start:
                tryClaimTask(2, false);
                break;
            case R.id.tv_vip_1_start:
                tryClaimTask(3, true);
                break;
            case R.id.tv_vip_3_start:
                tryClaimTask(4, true);
                break;
            case R.id.tv_vip_7_start:
                tryClaimTask(5, true);
                break;
            case R.id.cl_bottom_vip:
                VipManager.getInstance().openProPage(this, 123);
                break;
        }
    }

    /**
     * Returns the first task in list order that has progress but is not completed, or -1 if there
     * is none. Example: if task 1 has progress 2 and is not completed, and task 0 has progress 0,
     * the result is 1. tryClaimTask uses this value to send the user back to that task.
     */
    public final int findClaimableIndex() {
        int claimableIndex = -1;
        for (int i = 0; i < tasks.size(); i++) {
            if (!tasks.get(i).isCompleted() && tasks.get(i).getProgress() != 0) {
                claimableIndex = i;
                break;
            }
        }
        return claimableIndex;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setScreenView(iv_screen);

        // This must come before loadTasks, which queries realm on its first line.
        realm = v.y();

        loadTasks();
    }

    public final void loadTasks() {
        // If the query returns no rows, six default records are built and written in one
        // realm.a()/realm.f() pairing, so a later load finds them.
        tasks = realm.b(TaskRecord.class).findAll();

        if (tasks == null || tasks.size() == 0) {
            tasks = new ArrayList<>();
            tasks.add(new TaskRecord(0, 3, 0, 1));
            tasks.add(new TaskRecord(1, 10, 0, 2));
            tasks.add(new TaskRecord(2, 15, 0, 3));

            tasks.add(new TaskRecord(3, 1, 1, 2));
            tasks.add(new TaskRecord(4, 3, 1, 3));
            tasks.add(new TaskRecord(5, 7, 1, 5));

            realm.a();
            realm.a(tasks);
            realm.f();
        }

        // The order here must match tasks, because updateTipViews looks up both lists by the same
        // index.
        tipViews = new ArrayList<>();
        tipViews.add(tv_free_3_start);
        tipViews.add(tv_free_10_start);
        tipViews.add(tv_free_15_start);
        tipViews.add(tv_vip_1_start);
        tipViews.add(tv_vip_3_start);
        tipViews.add(tv_vip_7_start);

        // 重置所有任务的进度
        realm.a();
        // Progress is zeroed on every load, so a half-finished task does not survive leaving the
        // page. Completed flags are kept, so claimed tasks stay disabled.
        for (TaskRecord task : tasks) {
            task.setProgress(0);
        }
        realm.f();

        updateTipViews();
    }

    public final void updateTipViews() {
        // AdRewardCallback can call this after the ad returns; if the page is already finishing,
        // its views are left as they are.
        if (isFinishing()) {
            return;
        }

        for (int i = 0; i < tasks.size(); i++) {
            // Each button takes one of three states. Completed shows 已领取 and is disabled. Progress
            // 0 shows 领取. Otherwise it shows the task_in_progress format filled with progress and
            // total, for example 1 and 3.
            if (tasks.get(i).isCompleted()) {
                tipViews.get(i).setText("已领取");
                tipViews.get(i).setEnabled(false);
                tipViews.get(i).setBackgroundResource(R.drawable.bg_d9914a_t20);
            } else {
                tipViews.get(i).setEnabled(true);
                tipViews.get(i).setBackgroundResource(R.drawable.shape_task_entrance);
                if (tasks.get(i).getProgress() == 0) {
                    tipViews.get(i).setText("领取");
                } else {
                    tipViews.get(i).setText(String.format(getString(R.string.task_in_progress), tasks.get(i).getProgress(), tasks.get(i).getTotal()));
                }
            }
        }
    }

    public final void tryClaimTask(int index, boolean isVip) {
        // Computed before any login prompt, so the callback below uses the value from click time.
        int claimableIndex = findClaimableIndex();
        if (isVip) {
            // Only the isVip path checks the network and login; the other tasks go straight to the
            // rule at the bottom.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(R.string.toast_no_net);
                return;
            }
            // When r0.e().c() is false, the claim continues inside r0's callback once the login
            // succeeds, and this method returns early, so the rule at the bottom does not run.
            if (!r0.e().c()) {
                r0.e().a(this, new h.a.a.t0.a() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(boolean isLoginSuccess) {
                        if (!isLoginSuccess) return;
                        // A pro user is shown no ad. The page finishes once l0.b().b
                        // answers, whichever callback fires.
                        if (!App.getInstance().isProUser()) {
                            // On this path an ad starts only when no task is part done; any
                            // part-done task, even the clicked one, gets the step 0 dialog.
                            if (claimableIndex == -1) {
                                showRewardAd(index);
                            } else {
                                showTaskDialog(claimableIndex, 0);
                            }
                        } else {
                            l0.b().b(new p0() {
                                @Override
                                public void a(UserInfo userInfo) {
                                    finish();
                                }

                                @Override
                                public void a() {
                                    finish();
                                }
                            });
                        }
                    }
                });
                return;
            }
        }

        // Example: with task 1 at progress 2, clicking index 1 plays its next ad, while clicking
        // index 4 shows the step 0 dialog for task 1.
        if (claimableIndex == -1 || index == claimableIndex) {
            showRewardAd(index);
        } else {
            showTaskDialog(claimableIndex, 0);
        }
    }

    /**
     * 领取奖励提示对话框
     *
     * @param index 任务索引
     * @param step  提示阶段
     */
    public final void showTaskDialog(int index, int step) {
        o.a.a.d dialog = o.a.a.d.a(this);
        dialog.c(R.layout.dialog_task_tips);
        dialog.b(R.color.color_000000_80);
        dialog.b(false);
        dialog.a(true);
        dialog.e(Gravity.CENTER);

        dialog.a(new o.a.a.f.m() {
            @Override
            public Animator a(View dialogRootView) {
                return o.a.a.c.b(dialogRootView);
            }

            @Override
            public Animator b(View dialogRootView) {
                return o.a.a.c.a(dialogRootView);
            }
        });

        dialog.a(helper -> {
            ImageView ivTop = (ImageView) helper.d(R.id.iv_title);
            TextView tvTitle = (TextView) helper.d(R.id.tv_tips_title);
            TextView tvSubtitle = (TextView) helper.d(R.id.tv_tips_subtitle);
            TextView tvNext = (TextView) helper.d(R.id.tv_next);

            TaskRecord task = tasks.get(index);

            // step picks the content. Step 0 sends the user back to an unfinished task, step 1
            // shows how many ads remain, and steps 2 and 3 announce a use-count or VIP reward.
            switch (step) {
                case 0:
                    // 任务进行中
                    ivTop.setImageResource(R.mipmap.ic_task_tips_top);
                    tvTitle.setText(getString(R.string.task_tips));
                    tvSubtitle.setText(getString(R.string.task_tips_subtitle_in_progress));
                    tvNext.setText(getString(R.string.task_continue));
                    break;
                case 1:
                    // 提示下一步
                    ivTop.setImageResource(R.mipmap.ic_task_tips_top);
                    tvTitle.setText(getString(R.string.task_tips));
                    // The number of remaining ads is total minus progress. For example, total 10
                    // and progress 4 gives 6, which is passed to the string along with the reward.
                    if (task.getType() == 0) {
                        // 次数奖励
                        tvSubtitle.setText(getString(R.string.task_tips_subtitle_times,
                                task.getTotal() - task.getProgress(), task.getReward()));
                    } else if (task.getType() == 1) {
                        // VIP奖励
                        tvSubtitle.setText(getString(R.string.task_tips_subtitle_vip,
                                task.getTotal() - task.getProgress(), task.getReward()));
                    }
                    tvNext.setText(getString(R.string.task_continue));
                    break;
                case 2:
                    // 次数奖励提示
                    ivTop.setImageResource(R.mipmap.ic_task_reward_times_top);
                    tvTitle.setText(getString(R.string.task_congratulations));
                    tvSubtitle.setText(getString(R.string.task_reward_subtitle_times, task.getReward()));
                    tvNext.setText(getString(R.string.task_goto_use));
                    break;
                case 3:
                    // vip奖励提示
                    ivTop.setImageResource(R.mipmap.ic_task_reward_vip_top);
                    tvTitle.setText(getString(R.string.task_congratulations));
                    tvSubtitle.setText(getString(R.string.task_reward_subtitle_vip, task.getReward()));
                    tvNext.setText(getString(R.string.task_goto_use));
                    break;
            }
        });
        // Closing finishes the page only after the VIP reward dialog (step 3); other steps leave
        // the page open.
        dialog.b(R.id.iv_close, (layer, view) -> {
            if (step == 3 || step == 4) {
                // 已获得vip后直接关闭页面
                finish();
            }
        });
        // Steps 0 and 1 start the next ad for the dialog's task; steps 2 and 3 finish the page.
        dialog.b(R.id.tv_next, (layer, view) -> {
            if (step == 0 || step == 1) {
                showRewardAd(index);
            } else {
                finish();
            }
        });
        dialog.c();
    }

    public final void showRewardAd(int index) {
        // Type 0 gets the use-count wording, and any other type gets the upgrade wording.
        String title = tasks.get(index).getType() == 0 ? "广告之后即可获得次数" : "广告之后立即升级";
        // The callback keeps this activity and index, so the reward lands on the task whose ad was
        // shown.
        RewardAdUtils.showRewardVideo(this, title, false, new AdRewardCallback(this, index));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when initViews never ran.
        if (realm != null) {
            realm.close();
        }
    }
}
