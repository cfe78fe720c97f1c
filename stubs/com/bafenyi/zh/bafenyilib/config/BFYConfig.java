package com.bafenyi.zh.bafenyilib.config;

// Stand-in for the bafenyi base library's BFYConfig: the remote configuration. Nothing is fetched
// here, so every remote value is its default unless set through the setters.

import android.app.Application;

import com.blankj.utilcode.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote parameters, the update version and the ids of the statistics and ad services.
 */
public class BFYConfig {

    private static final String DEFAULT_AD_SERVER = "chuanshanjia";

    private static Application application;
    private static final Map<String, String> otherParams = new HashMap<>();
    private static String updateVersion;

    /**
     * Starts with nothing fetched: no remote parameters and no update version.
     */
    public static void init(Application app) {
        application = app;
        otherParams.clear();
        updateVersion = null;
    }

    public static String getOtherParamsForKey(String key, String defValue) {
        String value = otherParams.get(key);
        return value == null ? defValue : value;
    }

    public static void setOtherParamsForKey(String key, String value) {
        otherParams.put(key, value);
    }

    /**
     * The newest published version code; without one it is the app's own, so no update is due.
     */
    public static String getUpdateVersion() {
        return updateVersion == null ? getAppVersionCode() : updateVersion;
    }

    public static void setUpdateVersion(String version) {
        updateVersion = version;
    }

    public static String getAppVersionCode() {
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    /**
     * The statistics service is not rebuilt here; the app is known by its package name.
     */
    public static String getStaticticalAppid() {
        return application.getPackageName();
    }

    /**
     * No statistics service, so no secret.
     */
    public static String getStatisticalAppSecret() {
        return "";
    }

    public static String getAdServer() {
        return getOtherParamsForKey("adServer", DEFAULT_AD_SERVER);
    }
}
