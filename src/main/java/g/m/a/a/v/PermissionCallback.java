/*
 * Lets the caller of PermissionDialogs.show react to each button; the dialog stays open until the
 * callback calls PermissionDialogs.dismiss.
 */
package g.m.a.a.v;

/**
 * The answer to the microphone explanation of PermissionDialogs.show.
 */
public interface PermissionCallback {
    void onAgree();

    void onRefuse();
}
