/*
 * Drives MainActivity through its launch lifecycle under Robolectric and prints, in order, the
 * first-run dialog's text (then taps its OK button), any alert dialog still showing after a
 * 5-second wait, and finally the app name and the visible text of the main window. It only prints
 * and asserts nothing.
 */
package com.weldator.dslyinhepension;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher does (README: "Start the app"): MainActivity in Robolectric against the stand-in
 * server, and prints what the screen shows. Left out of the test run; started by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // setup() runs create, start, resume and makes the activity visible before any dialog is
        // checked.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it is printed and clicked only while
        // showing.
        if (terms != null && terms.isShowing()) {
            System.out.println("== 首次启动: 隐私政策与权限说明 ==");
            print(terms.getWindow().getDecorView());
            System.out.println("== 点击 同意 ==");
            terms.findViewById(R.id.dialog_ok).performClick();
        }
        // The wait is bounded by wall-clock time, not by a number of loop turns.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            TestApp.waitFor(() -> true);
        }
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            System.out.println("== 权限申请 ==");
            print(ask.getWindow().getDecorView());
        }
        System.out.println("== " + app.get().getString(R.string.app_name) + " ==");
        print(app.get().getWindow().getDecorView());
    }

    private static void print(View v) {
        // isShown is false when this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!v.isShown()) return;
        // getGlobalVisibleRect returns false for a view with no visible area, so only text
        // actually on screen prints.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
