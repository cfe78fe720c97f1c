/*
 * Stand-in for the sign-in library's user manager (h.a.a.l0): holds the local user; the
 * user-info update keeps its VIP deadline where the app reads it and answers with the user.
 */
package h.a.a;

import com.bafenyi.login.UserInfo;
import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;

public class l0 {

    public static final l0 instance = new l0();

    public final UserInfo userInfo = new UserInfo();

    public static l0 b() {
        return instance;
    }

    /**
     * The local user.
     */
    public UserInfo a() {
        return userInfo;
    }

    /**
     * Updates the signed-in user: a VIP deadline makes the user VIP until that date
     * (PreferenceUtil "isSevenPro" and "ProOverDate", read by App.isProUser and MainActivity).
     * Without a signed-in user the update fails.
     */
    public void b(p0 callback) {
        if (!r0.e().c()) {
            callback.a();
            return;
        }
        if (userInfo.getVipDeadline() != null) {
            PreferenceUtil.put("isSevenPro", true);
            PreferenceUtil.put("ProOverDate", userInfo.getVipDeadline());
        }
        callback.a(userInfo);
    }
}
