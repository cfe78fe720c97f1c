/*
 * Stand-in for the sign-in library's login (h.a.a.r0): there is no account server here, so
 * signing in signs in the local user at once and is remembered in the preferences.
 */
package h.a.a;

import android.app.Activity;

import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;

public class r0 {

    public static final r0 instance = new r0();

    public static r0 e() {
        return instance;
    }

    /**
     * Whether the local user is signed in.
     */
    public boolean c() {
        return PreferenceUtil.getBoolean("loginSignedIn", false);
    }

    /**
     * Signs the local user in and answers a(true).
     */
    public void a(Activity activity, t0.a callback) {
        PreferenceUtil.put("loginSignedIn", true);
        callback.a(true);
    }
}
