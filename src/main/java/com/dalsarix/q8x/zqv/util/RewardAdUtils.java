/*
 * Wraps the ad library's rewarded-video call so that a caller gets one boolean result instead of
 * four callbacks. The reward and show callbacks are ignored; only error and close reach the
 * AdCallback.
 */
package com.dalsarix.q8x.zqv.util;

import android.app.Activity;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

/**
 * Shows a rewarded video and reports whether it was watched to the end.
 */
public class RewardAdUtils {

    /**
     * title is the line meant to go over the ad; the ad library takes none, so it is not shown.
     * flag is handed on to the ad library. An ad that fails to show reports onRewardResult(false);
     * a closed one reports onAdClosed and then whether it was watched to the end.
     */
    public static void showRewardVideo(Activity activity, String title, boolean flag, AdCallback callback) {
        // The ad server and the "adJson" settings are read from the app config on every call, so a
        // config change applies from the next ad.
        BFYAdMethod.showRewardVideoAd(activity, flag, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            @Override
            public void onGetReward(boolean valid, int amount, String name, int code, String message) {
            }

            @Override
            public void onShowRewardVideo(boolean isRewardVideoAd) {
            }

            @Override
            public void onErrorRewardVideo(boolean isRewardVideoAd, String adType, int errorCode, boolean isInvalidation) {
                // An error does not send onAdClosed, so cleanup placed only in onAdClosed does not
                // run after a failed ad.
                callback.onRewardResult(false);
            }

            @Override
            public void onCloseRewardVideo(boolean onRewardVideo) {
                // Close always comes before the result, so a caller can take down its ad state
                // before it acts on the reward.
                callback.onAdClosed();
                callback.onRewardResult(onRewardVideo);
            }
        });
    }
}
