/*
 * Abstract activity base whose parent class calls getBaseLayout and initBaseView, which forward to
 * the subclass's getLayoutId and initViews after the status bar is set white. It also offers a
 * click debounce shared across all activities through one static timestamp, and bulk click wiring
 * by view id. A single receiver can be registered for a set of actions; it forwards each intent
 * that carries an action to onReceiveAction. onDestroy undoes the receiver registration and any
 * EventBus registration, and message events are handed to eventListener.
 */
package com.dalsarix.q8x.zqv.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;

import g.h.a.e.a;
import lib.tuner.app.core.util.MessageEvent;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends BFYBaseActivity {

    public ActionReceiver receiver;

    /**
     * Static, so a click accepted in one activity also counts against a fast click in another.
     */
    public static long lastClickTime;

    /**
     * Returns true when called less than 500 ms after the last accepted call. Only accepted calls
     * move the timestamp. Example: a call accepted at 1000 ms, then a call at 1400 returns true,
     * and a call at 1600 returns false and stores 1600.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public interface ClickListener {
        void onClick(View v);
    }

    /**
     * Each id must resolve in the current layout, because the result of findViewById is used
     * without a check.
     */
    public void setClickListeners(@IdRes int[] ids, ClickListener listener) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(v -> listener.onClick(v));
        }
    }

    @Override
    public int getBaseLayout() {
        return getLayoutId();
    }

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setBarForWhite();
        initViews(savedInstanceState);
    }

    public abstract void initViews(Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from unregisterReceiver is swallowed so that teardown still reaches the
        // EventBus step.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
        // Subclasses that never registered with EventBus skip the unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Subclass hook, called by ActionReceiver for each broadcast that has an action; the default
     * does nothing.
     */
    public void onReceiveAction(Context context, Intent intent) {

    }

    @Override
    public void onPrepareCreate() {
        a.a(this);
    }

    public void trackEvent(String eventId) {

    }

    @Override
    public void initAnylayerShow() {
    }

    /**
     * A null array registers nothing. One receiver instance is created on first use and reused, so
     * a later call passes the same receiver again with a new filter.
     */
    public final void registerReceiver(String[] actions) {
        if (actions == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (receiver == null) {
            receiver = new ActionReceiver();
        }
        registerReceiver(receiver, filter);
    }

    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            onReceiveAction(context, intent);
        }
    }

    public interface MessageListener {
        void onMessageEvent(MessageEvent event);
    }

    /**
     * Must be set before onMessageEvent runs, since that method calls it without a null check.
     */
    public MessageListener eventListener;

    public void onMessageEvent(MessageEvent event) {
        eventListener.onMessageEvent(event);
    }
}
