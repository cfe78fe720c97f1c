/*
 * Stand-in for the sign-in library's login answer (h.a.a.t0.a): a(boolean) with the result of a
 * sign-in, a() with none.
 */
package h.a.a;

public interface t0 {

    interface a {

        void a();

        void a(boolean isLoginSuccess);
    }
}
