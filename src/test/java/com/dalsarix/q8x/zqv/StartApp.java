/*
 * Boots the manifest's launcher activity under Robolectric and prints its title and the name and
 * octave of every on-screen key. start gets the launcher class from the package manager's launch
 * intent, then sets that activity up and drains the main looper. It then hands the window's decor
 * view to printKeys, which walks the view tree depth-first and appends each key's two labels to
 * one shared StringBuilder.
 */
package com.dalsarix.q8x.zqv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsarix.q8x.zqv.widget.DashBoardBottomKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does, on Robolectric (the app's host here): the manifest's
 * launcher activity of a fresh app, then prints what its main screen shows. Run by the README's
 * start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component's class name is loaded and narrowed with asSubclass, so a launcher class
        // that is not an Activity fails here with ClassCastException instead of inside
        // buildActivity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs whatever setup posted to the main looper, so the views read below hold their final
        // text.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + launcher.getSimpleName());
        // The cast holds only while tv_title is a TextView in the launcher's layout.
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
        StringBuilder keys = new StringBuilder();
        printKeys(activity.getWindow().getDecorView(), keys);
        System.out.println("Keys:" + keys);
    }

    private static void printKeys(View view, StringBuilder out) {
        // Keys are tested before the ViewGroup branch, so the walk stops at a key and never
        // descends into the key's own child views.
        if (view instanceof DashBoardBottomKey) {
            DashBoardBottomKey key = (DashBoardBottomKey) view;
            out.append("  ").append(key.tvName.getText()).append(' ').append(key.tvOctave.getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printKeys(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
