package g.h.a.e;

// Stand-in for an unknown library's hook that BaseActivity calls before setContentView. Which
// library it is can't be told, so the hook prepares nothing.

import android.app.Activity;

public class a {

    public static void a(Activity activity) {
    }
}
