package com.bfy.adlibrary;

// Stand-in for the bfy ad library: no ad network can be reached here, so every ad answers with
// its error callback. Only playNextRewardVideo (a test's own call) lets the next rewarded video
// be shown.

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

/**
 * Callbacks are posted on the main thread, as the ad SDK delivers them.
 */
public class BFYAdMethod {

    /**
     * The error code of an ad that could not be loaded.
     */
    public static final int NO_AD = -1;

    /**
     * null: no video can be shown; otherwise whether the next video is watched to the end.
     */
    private static Boolean nextRewardVideo;

    /**
     * Makes the next rewarded video show, then close watched to the end or not.
     */
    public static void playNextRewardVideo(boolean watchedToEnd) {
        nextRewardVideo = watchedToEnd;
    }

    public static void showRewardVideoAd(Activity activity, boolean isReward, String adServer, String adJson,
                                         RewardVideoAdCallBack callBack) {
        Handler handler = new Handler(Looper.getMainLooper());
        Boolean watched = nextRewardVideo;
        nextRewardVideo = null;
        if (watched == null) {
            handler.post(() -> callBack.onErrorRewardVideo(true, adServer, NO_AD, false));
            return;
        }
        handler.post(() -> callBack.onShowRewardVideo(true));
        handler.post(() -> callBack.onCloseRewardVideo(watched));
    }

    public static void showFullScreenVideoAd(Activity activity, String adServer, String adJson,
                                             FullScreenVideoAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.error(true, adServer, NO_AD));
    }
}
