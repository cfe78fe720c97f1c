/*
 * Carries the outcome of one rewarded ad back to the caller; for a closed ad, onAdClosed comes
 * first.
 */
package com.dalsarix.q8x.zqv.util;

/**
 * Answers of RewardAdUtils.showRewardVideo.
 */
public interface AdCallback {

    void onAdClosed();

    /**
     * True only for an ad watched to the end; false when it could not be shown or was left early.
     */
    void onRewardResult(boolean result);
}
