/*
 * A static factory that only forwards to the LoadingDialog constructor; it does not show the
 * dialog, so the caller must call show.
 */
package g.m.a.a.w;

import android.content.Context;

public class LoadingDialogs {

    public static LoadingDialog create(Context context, String message) {
        return new LoadingDialog(context, message);
    }
}
