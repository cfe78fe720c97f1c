/*
 * Sets the subclass's layout, attaches a swipe-back layout and binds views with ButterKnife before
 * initBaseView, so that step can use bound fields.
 */
package com.bafenyi.zh.bafenyilib.base;

// Stand-in for the bafenyi base library's BFYBaseActivity: the screens' base class, which sets the
// layout, binds the views and runs the subclass's set-up steps in order.

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * onCreate runs onPrepareCreate, sets getBaseLayout, binds the views with ButterKnife, then runs
 * initBaseView and initAnylayerShow.
 */
public abstract class BFYBaseActivity extends FragmentActivity {

    private SwipeBackLayout swipeBackLayout;

    public abstract int getBaseLayout();

    public abstract void initBaseView(Bundle savedInstanceState);

    public abstract void onPrepareCreate();

    public abstract void initAnylayerShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareCreate();
        setContentView(getBaseLayout());
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.attachToActivity();
        ButterKnife.bind(this);
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * A white status bar with dark icons.
     */
    public void setBarForWhite() {
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Gives the view the status bar's height, so the content below it starts under the bar.
     */
    public void setScreenView(View view) {
        view.getLayoutParams().height = BarUtils.getStatusBarHeight();
        view.setLayoutParams(view.getLayoutParams());
    }
}
