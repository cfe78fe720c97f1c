/*
 * Plain static helpers: the current time comes through one method, and the product code is a
 * constant that must match the code registered for purchase.
 */
package com.dalsarix.q8x.zqv.util;

/**
 * The clock and the VIP product code used by the task rewards.
 */
public class TimeUtils {

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The VIP product code, the one MainActivity registers with the purchase helper.
     */
    public static String getGoodCodes() {
        return "tuner_for_guitar_vip";
    }
}
