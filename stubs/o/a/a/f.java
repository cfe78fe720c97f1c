/*
 * Stand-in for the dialog library's layer (o.a.a.f): the views of a shown dialog and the
 * callbacks a dialog takes.
 */
package o.a.a;

import android.animation.Animator;
import android.view.View;

public interface f {

    /**
     * The view of the given id inside the dialog's content.
     */
    View d(int id);

    /**
     * Makes the content's animators: a(View) when it shows, b(View) when it goes.
     */
    interface m {

        Animator a(View content);

        Animator b(View content);
    }

    /**
     * Fills the content's views just before it shows.
     */
    interface g {

        void a(f layer);
    }

    /**
     * A click on a view of the content.
     */
    interface i {

        void a(f layer, View view);
    }
}
