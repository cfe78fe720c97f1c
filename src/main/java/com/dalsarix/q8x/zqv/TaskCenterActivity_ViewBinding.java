/*
 * Binds TaskCenterActivity's views from a layout root and routes their clicks to onViewClicked,
 * then undoes both in unbind. The constructor looks up each required view by id and casts
 * iv_screen and the six start buttons into the activity's fields. It also keeps its own reference
 * to every clickable view, so that unbind can detach each listener. iv_back and cl_bottom_vip get
 * listeners but no activity field. unbind clears target first, so a second call throws.
 */
package com.dalsarix.q8x.zqv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TaskCenterActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind; a null value means the bindings are already
     * cleared.
     */
    public TaskCenterActivity target;

    /**
     * These references exist so unbind can remove each listener. The activity fields can't serve
     * that purpose: iv_back and cl_bottom_vip have none, and unbind nulls the activity fields
     * first.
     */
    public View viewFree3Start;
    public View viewBack;
    public View viewVip3Start;
    public View viewVip7Start;
    public View viewVip1Start;
    public View viewFree10Start;
    public View viewFree15Start;
    public View viewBottomVip;

    @UiThread
    public TaskCenterActivity_ViewBinding(final TaskCenterActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is absent from the layout; the description string
        // names the field or method in that failure.
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        // Each start button is looked up once as a View for its listener and then cast to TextView
        // for the field, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.tv_free_3_start, "field 'tv_free_3_start' and method 'onViewClicked'");
        target.tv_free_3_start = Utils.castView(view, R.id.tv_free_3_start, "field 'tv_free_3_start'", TextView.class);
        viewFree3Start = view;
        // Every listener forwards the clicked view to onViewClicked, which dispatches on its id.
        // The DebouncingOnClickListener base decides when doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_free_10_start, "field 'tv_free_10_start' and method 'onViewClicked'");
        target.tv_free_10_start = Utils.castView(view, R.id.tv_free_10_start, "field 'tv_free_10_start'", TextView.class);
        viewFree10Start = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_free_15_start, "field 'tv_free_15_start' and method 'onViewClicked'");
        target.tv_free_15_start = Utils.castView(view, R.id.tv_free_15_start, "field 'tv_free_15_start'", TextView.class);
        viewFree15Start = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_vip_1_start, "field 'tv_vip_1_start' and method 'onViewClicked'");
        target.tv_vip_1_start = Utils.castView(view, R.id.tv_vip_1_start, "field 'tv_vip_1_start'", TextView.class);
        viewVip1Start = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_vip_3_start, "field 'tv_vip_3_start' and method 'onViewClicked'");
        target.tv_vip_3_start = Utils.castView(view, R.id.tv_vip_3_start, "field 'tv_vip_3_start'", TextView.class);
        viewVip3Start = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_vip_7_start, "field 'tv_vip_7_start' and method 'onViewClicked'");
        target.tv_vip_7_start = Utils.castView(view, R.id.tv_vip_7_start, "field 'tv_vip_7_start'", TextView.class);
        viewVip7Start = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // No activity field holds this view; only the click binding needs it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_bottom_vip, "method 'onViewClicked'");
        viewBottomVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskCenterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so the guard above trips on any later call.
        this.target = null;

        target.iv_screen = null;
        target.tv_free_3_start = null;
        target.tv_free_10_start = null;
        target.tv_free_15_start = null;
        target.tv_vip_1_start = null;
        target.tv_vip_3_start = null;
        target.tv_vip_7_start = null;

        // Listeners are removed before the references are dropped, so these views stop calling
        // into the activity.
        viewFree3Start.setOnClickListener(null);
        viewFree3Start = null;
        viewFree10Start.setOnClickListener(null);
        viewFree10Start = null;
        viewFree15Start.setOnClickListener(null);
        viewFree15Start = null;
        viewVip1Start.setOnClickListener(null);
        viewVip1Start = null;
        viewVip3Start.setOnClickListener(null);
        viewVip3Start = null;
        viewVip7Start.setOnClickListener(null);
        viewVip7Start = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewBottomVip.setOnClickListener(null);
        viewBottomVip = null;
    }
}
