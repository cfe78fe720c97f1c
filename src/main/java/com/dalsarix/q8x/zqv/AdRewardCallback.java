/*
 * Handles the result of a rewarded video shown for one task in TaskCenterActivity, reading and
 * writing that activity's tasks list and realm field directly. A finished ad adds one to the
 * task's progress, marks it completed once progress reaches its total, and refreshes the task
 * buttons. A completed task then pays out, while an unfinished one shows the progress dialog.
 */
package com.dalsarix.q8x.zqv;

import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsarix.q8x.zqv.model.TaskRecord;
import com.dalsarix.q8x.zqv.util.AdCallback;
import com.dalsarix.q8x.zqv.util.TimeUtils;

import h.a.a.l0;

import java.util.Calendar;

public class AdRewardCallback implements AdCallback {

    public final TaskCenterActivity activity;
    public final int taskIndex;

    public AdRewardCallback(TaskCenterActivity activity, int taskIndex) {
        this.activity = activity;
        this.taskIndex = taskIndex;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onRewardResult(boolean result) {
        if (result) {
            // 执行任务
            TaskRecord task = activity.tasks.get(taskIndex);

            // The progress and completion changes sit between realm.a() and realm.f(), the same
            // pairing loadTasks uses around its own writes.
            activity.realm.a();
            // 完成度+1
            task.setProgress(task.getProgress() + 1);
            // Example: with total 3, the third rewarded ad brings progress from 2 to 3 and sets
            // completed.
            if (task.getProgress() == task.getTotal()) {
                // 任务已完成
                task.setCompleted(true);
            }
            activity.realm.f();

            activity.updateTipViews();

            // 领取奖励
            if (task.isCompleted()) {
                // Type 0 adds the reward to the stored freeUseTimes count, which starts from 0
                // when unset, and shows step 2 at once. Type 1 waits for l0.b().b to answer, and
                // then UserInfoCallback shows step 3. Any other type pays nothing and shows no
                // dialog.
                switch (task.getType()) {
                    case 0:
                        // 奖励:使用次数
                        PreferenceUtil.put("freeUseTimes", PreferenceUtil.getInt("freeUseTimes", 0) + task.getReward());
                        activity.showTaskDialog(taskIndex, 2);
                        break;
                    case 1:
                        // 奖励:VIP天数
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(TimeUtils.getCurrentTimeMillis());
                        // A reward of 3 gives today plus three days, formatted as yyyy-MM-dd;
                        // adding to DAY_OF_MONTH rolls over into the next month or year when
                        // needed.
                        calendar.add(Calendar.DAY_OF_MONTH, task.getReward());
                        String vipDeadline = com.blankj.utilcode.util.TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");
                        // 设置商品编码
                        l0.b().a().setGoodCodes(TimeUtils.getGoodCodes());
                        // 设置到期时间
                        l0.b().a().setVipDeadline(vipDeadline);
                        l0.b().b(new UserInfoCallback(this));
                        break;
                }
            } else {
                activity.showTaskDialog(taskIndex, 1);
            }
        } else {
            ToastUtils.showShort("未看完，不能获得奖励！");
        }
    }
}
