/*
 * Binds DashBoardBottomViolin's line image, key container and line view from its inflated layout,
 * and nulls them on unbind. It uses the same three ids as the other keyboard bindings, so its
 * layout must define iv_line, rl_key and lineView. The keyboard is held as the target from
 * construction until the single allowed unbind.
 */
package com.dalsarix.q8x.zqv.widget.bottomView;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsarix.q8x.zqv.R;
import com.dalsarix.q8x.zqv.widget.DashBoardBottomLineView;

public class DashBoardBottomViolin_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes a repeated unbind throw.
     */
    public DashBoardBottomViolin target;

    @UiThread
    public DashBoardBottomViolin_ViewBinding(DashBoardBottomViolin target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the inflated layout or the view
        // has another type.
        target.ivLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", ImageView.class);
        target.rlKey = Utils.findRequiredViewAsType(source, R.id.rl_key, "field 'rlKey'", RelativeLayout.class);
        target.lineView = Utils.findRequiredViewAsType(source, R.id.lineView, "field 'lineView'", DashBoardBottomLineView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DashBoardBottomViolin target = this.target;
        // A second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Mirrors the constructor's three lookups; a field added there belongs here too.
        target.ivLine = null;
        target.rlKey = null;
        target.lineView = null;
    }
}
