package com.bfy.adlibrary.impl;

// Stand-in for the bfy ad library's full-screen video callback.

public interface FullScreenVideoAdCallback {

    void OnClose();

    void error(boolean isFullScreenAd, String adType, int code);

    void onRewardSuccessShow();
}
