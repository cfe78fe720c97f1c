/*
 * Stand-in for the dialog library's dialog (o.a.a.d) over android.app.Dialog: a full-window
 * dialog of the given background colour holding the content layout at the given gravity.
 */
package o.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class d implements f {

    public final Dialog dialog;
    public final FrameLayout root;
    public View content;
    public int gravity = Gravity.CENTER;
    public boolean cancelableOnTouchOutside = true;
    public m animatorCreator;
    public g dataBinder;

    public d(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        root = new FrameLayout(context);
        root.setOnClickListener(view -> {
            if (cancelableOnTouchOutside) {
                dismiss();
            }
        });
        dialog.setContentView(root);
    }

    public static d a(Context context) {
        return new d(context);
    }

    /**
     * The content layout. Its clicks don't reach the background.
     */
    public d c(int layoutId) {
        content = LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);
        content.setClickable(true);
        return this;
    }

    /**
     * The background colour (a colour resource).
     */
    public d b(int colorId) {
        root.setBackgroundColor(root.getContext().getColor(colorId));
        return this;
    }

    public d b(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        return this;
    }

    public d a(boolean cancelableOnClickKeyBack) {
        dialog.setCancelable(cancelableOnClickKeyBack);
        return this;
    }

    public d e(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public d a(m animatorCreator) {
        this.animatorCreator = animatorCreator;
        return this;
    }

    public d a(g dataBinder) {
        this.dataBinder = dataBinder;
        return this;
    }

    /**
     * A click on the view of the given id dismisses the dialog, then calls the listener.
     */
    public d b(int id, i listener) {
        d(id).setOnClickListener(view -> {
            dismiss();
            listener.a(this, view);
        });
        return this;
    }

    @Override
    public View d(int id) {
        return content.findViewById(id);
    }

    /**
     * Shows the dialog, the content filled by the binder and brought in by its animator.
     */
    public void c() {
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        if (dataBinder != null) {
            dataBinder.a(this);
        }
        dialog.show();
        if (animatorCreator != null) {
            animatorCreator.a(content).start();
        }
    }

    /**
     * Takes the content out by its animator, then closes the dialog.
     */
    public void dismiss() {
        if (animatorCreator == null) {
            dialog.dismiss();
            return;
        }
        Animator animator = animatorCreator.b(content);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
            }
        });
        animator.start();
    }
}
