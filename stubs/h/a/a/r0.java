/*
 * Stand-in for the sign-in library's login (h.a.a.r0): there is no account server here, so
 * signing in signs in the local user at once and is remembered in the preferences. Only a test's
 * own call (refuseNextSignIn) makes the next sign-in fail.
 */
package h.a.a;

import android.app.Activity;

import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;

public class r0 {

    public static final r0 instance = new r0();

    private static boolean refuseNext;

    /**
     * Makes the next sign-in answer a(false) and sign nobody in.
     */
    public static void refuseNextSignIn() {
        refuseNext = true;
    }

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
     * Signs the local user in and answers a(true), unless refuseNextSignIn was called.
     */
    public void a(Activity activity, t0.a callback) {
        if (refuseNext) {
            refuseNext = false;
            callback.a(false);
            return;
        }
        PreferenceUtil.put("loginSignedIn", true);
        callback.a(true);
    }
}
