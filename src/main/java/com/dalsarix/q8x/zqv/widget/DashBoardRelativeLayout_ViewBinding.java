/*
 * ButterKnife binder for DashBoardRelativeLayout. The constructor looks up each annotated view in
 * source by id and assigns it to the matching field, and unbind sets those fields back to null.
 * findRequiredViewAsType throws when a view is missing or has the wrong type, naming the field in
 * its message.
 */
package com.dalsarix.q8x.zqv.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsarix.q8x.zqv.R;

public class DashBoardRelativeLayout_ViewBinding implements Unbinder {
  public DashBoardRelativeLayout target;

  @UiThread
  public DashBoardRelativeLayout_ViewBinding(DashBoardRelativeLayout target, View source) {
    this.target = target;

    target.dashboardView =
        Utils.findRequiredViewAsType(source, R.id.view_dash_scroll, "field 'dashboardView'", DashScrollView.class);
    target.iv_triangle =
        Utils.findRequiredViewAsType(source, R.id.iv_triangle, "field 'iv_triangle'", ImageView.class);
    target.iv_home_change =
        Utils.findRequiredViewAsType(source, R.id.iv_home_change, "field 'iv_home_change'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOctave = Utils.findRequiredViewAsType(source, R.id.tv_octave, "field 'tvOctave'", TextView.class);
    target.tvLeftOffset = Utils.findRequiredViewAsType(source, R.id.tv_left_offset, "field 'tvLeftOffset'", TextView.class);
    target.tvRightOffset = Utils.findRequiredViewAsType(source, R.id.tv_right_offset, "field 'tvRightOffset'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashBoardRelativeLayout target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so the binder keeps no reference to the layout
    // after unbinding.
    this.target = null;

    target.dashboardView = null;
    target.iv_triangle = null;
    target.iv_home_change = null;
    target.tvName = null;
    target.tvOctave = null;
    target.tvLeftOffset = null;
    target.tvRightOffset = null;
  }
}
