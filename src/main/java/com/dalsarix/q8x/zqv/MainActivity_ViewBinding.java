/*
 * Copies fourteen views of the inflated layout into MainActivity's fields and nulls them again on
 * unbind. The binding holds the activity as its target from construction to unbind. The
 * constructor must finish before the activity uses any of these fields, and after unbind they are
 * null, so code that runs later must not touch them.
 */
package com.dalsarix.q8x.zqv;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsarix.q8x.zqv.widget.DashBoardBottomLayout;
import com.dalsarix.q8x.zqv.widget.DashBoardRelativeLayout;

/**
 * Binds MainActivity's views. Its clicks are set in code through setClickListeners, so nothing is
 * wired here.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the binding as spent.
     */
    public MainActivity target;

    /**
     * Each findRequiredViewAsType throws if the id is missing from the layout or the view has
     * another type.
     */
    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // The third argument names the field in the exception message, so it should be changed
        // along with the field if the field is renamed.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imgSetting = Utils.findRequiredViewAsType(source, R.id.img_setting, "field 'imgSetting'", ImageView.class);
        target.blDashBoard = Utils.findRequiredViewAsType(source, R.id.bl_dash_board, "field 'blDashBoard'", DashBoardBottomLayout.class);
        target.rlDashBoard = Utils.findRequiredViewAsType(source, R.id.rl_dash_board, "field 'rlDashBoard'", DashBoardRelativeLayout.class);
        target.dashSwitch = Utils.findRequiredViewAsType(source, R.id.switch_dash, "field 'dashSwitch'", Switch.class);
        // Several different ids bind to ConstraintLayout, so only the id tells these apart; two
        // swapped ids would not fail at bind time.
        target.cl_black_bg = Utils.findRequiredViewAsType(source, R.id.cl_black_bg, "field 'cl_black_bg'", ConstraintLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", ConstraintLayout.class);
        target.cl_height = Utils.findRequiredViewAsType(source, R.id.cl_height, "field 'cl_height'", ConstraintLayout.class);
        target.ban_click = Utils.findRequiredViewAsType(source, R.id.ban_click, "field 'ban_click'", ConstraintLayout.class);
        target.img_pro = Utils.findRequiredViewAsType(source, R.id.img_pro, "field 'img_pro'", ImageView.class);
        target.iv_policy_tips = Utils.findRequiredViewAsType(source, R.id.iv_policy_tips, "field 'iv_policy_tips'", ImageView.class);
        target.iv_new_update = Utils.findRequiredViewAsType(source, R.id.iv_new_update, "field 'iv_new_update'", ImageView.class);
        target.tv_pro_date = Utils.findRequiredViewAsType(source, R.id.tv_pro_date, "field 'tv_pro_date'", TextView.class);
        target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading the target into a local first lets the nulling below go on after this.target has
        // been cleared.
        MainActivity target = this.target;
        // A second unbind throws, because target is cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here; a field added there must also be
        // added here, or the activity keeps holding that view.
        target.tvTitle = null;
        target.imgSetting = null;
        target.blDashBoard = null;
        target.rlDashBoard = null;
        target.dashSwitch = null;
        target.cl_black_bg = null;
        target.navigationView = null;
        target.cl_height = null;
        target.ban_click = null;
        target.img_pro = null;
        target.iv_policy_tips = null;
        target.iv_new_update = null;
        target.tv_pro_date = null;
        target.tvToast = null;
    }
}
