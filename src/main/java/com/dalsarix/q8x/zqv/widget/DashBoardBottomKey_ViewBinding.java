/*
 * Binds a key widget's child views into its fields when its layout is inflated, and clears them on
 * unbind. The target is held only between the two calls. A layout fault shows up when the key is
 * built rather than at first use, and a second unbind throws.
 */
package com.dalsarix.q8x.zqv.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsarix.q8x.zqv.R;

public class DashBoardBottomKey_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that is how a repeated unbind is detected.
     */
    public DashBoardBottomKey target;

    @UiThread
    public DashBoardBottomKey_ViewBinding(DashBoardBottomKey target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the inflated layout or the view
        // has another type.
        target.ll_key = Utils.findRequiredViewAsType(source, R.id.ll_key, "field 'll_key'", LinearLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvOctave = Utils.findRequiredViewAsType(source, R.id.tv_octave, "field 'tvOctave'", TextView.class);
        target.ivKey = Utils.findRequiredViewAsType(source, R.id.iv_key, "field 'ivKey'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DashBoardBottomKey target = this.target;
        // Clearing the target before the fields makes any later unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These lines mirror the constructor's lookups; keep the two lists in step.
        target.ll_key = null;
        target.tvName = null;
        target.tvOctave = null;
        target.ivKey = null;
    }
}
