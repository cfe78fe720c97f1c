package com.bfy.adlibrary.impl;

// Stand-in for the bfy ad library's rewarded video callback.

public interface RewardVideoAdCallBack {

    void onGetReward(boolean valid, int amount, String name, int code, String message);

    void onShowRewardVideo(boolean isRewardVideoAd);

    void onErrorRewardVideo(boolean isRewardVideoAd, String adType, int errorCode, boolean isInvalidation);

    /**
     * onRewardVideo is true when the video was watched to the end.
     */
    void onCloseRewardVideo(boolean onRewardVideo);
}
