/*
 * Receives the answer to the VIP update started in AdRewardCallback. On success it shows the step
 * 3 dialog through the stored callback's activity and task index; on failure it shows a toast.
 */
package com.dalsarix.q8x.zqv;

import com.bafenyi.login.UserInfo;
import com.blankj.utilcode.util.ToastUtils;

import h.a.a.p0;

public class UserInfoCallback implements p0 {

    public final AdRewardCallback adRewardCallback;

    public UserInfoCallback(AdRewardCallback adRewardCallback) {
        this.adRewardCallback = adRewardCallback;
    }

    @Override
    public void a(UserInfo userInfo) {
        adRewardCallback.activity.showTaskDialog(adRewardCallback.taskIndex, 3);
    }

    @Override
    public void a() {
        ToastUtils.showShort("获取奖励失败，请联系管理员！");
    }
}
