/*
 * Stand-in for the dialog library's animator helper (o.a.a.c): fades the content out (a) or in (b).
 */
package o.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class c {

    public static Animator a(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
    }

    public static Animator b(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
    }
}
