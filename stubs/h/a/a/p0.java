/*
 * Stand-in for the sign-in library's user-info answer (h.a.a.p0): a(UserInfo) with the updated
 * user, a() when the update failed.
 */
package h.a.a;

import com.bafenyi.login.UserInfo;

public interface p0 {

    void a(UserInfo userInfo);

    void a();
}
