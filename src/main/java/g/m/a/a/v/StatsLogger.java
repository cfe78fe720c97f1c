/*
 * Static helpers for the screens. The two event methods ignore the context and only write to the
 * Android log under one tag, showToast shows a short toast, and isAdBlocked asks App whether the
 * user is pro.
 */
package g.m.a.a.v;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalsarix.q8x.zqv.app.App;

/**
 * Usage events. The analytics service is not rebuilt, so events go to the log.
 */
public class StatsLogger {

    private static final String TAG = "StatsLogger";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void onEventValue(Context context, String eventId, String key, String value) {
        // The logged line has the form "eventId key=value"; a null part prints as "null".
        Log.i(TAG, eventId + " " + key + "=" + value);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pro users see no full-screen ads.
     */
    public static boolean isAdBlocked() {
        return App.getInstance().isProUser();
    }
}
