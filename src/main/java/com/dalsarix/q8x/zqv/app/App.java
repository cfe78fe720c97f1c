/*
 * Sets up the helper libraries once per process and keeps the Application reachable through a
 * static, along with two statics that the screens share. isProUser combines a purchase flag with a
 * dated grant of VIP days.
 */
package com.dalsarix.q8x.zqv.app;

import android.app.Application;

import app.tuner.core.base.note.TuningInfo;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

/**
 * The application: starts the libraries and answers whether the user has pro.
 */
public class App extends Application {

    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static App instance;

    /**
     * Set while the update icon takes the place of the policy dot on the main screen.
     */
    public static boolean policyShown;

    /**
     * The note a key tap chose, read by MainActivity when the key click broadcast arrives.
     */
    public static TuningInfo tuningInfo;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The utility and preference helpers are set up before any activity starts, because
        // isProUser reads both stores.
        Utils.init(this);
        PreferenceUtil.init(this);
        BFYConfig.init(this);
    }

    /**
     * Pro when bought (isVip), or when VIP days were won (isSevenPro) and today is not past
     * ProOverDate (yyyy-MM-dd, so the strings compare as dates).
     */
    public boolean isProUser() {
        if (SPUtils.getInstance().getBoolean("isVip")) {
            return true;
        }
        if (!PreferenceUtil.getBoolean("isSevenPro", false)) {
            return false;
        }
        String today = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        // On the end date itself compareTo gives 0, so the last day still counts as pro; from the
        // next day on the result is positive.
        return today.compareTo(PreferenceUtil.getString("ProOverDate", "")) <= 0;
    }
}
