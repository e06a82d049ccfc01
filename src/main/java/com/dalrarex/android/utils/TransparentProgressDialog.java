/*
 * Builds the whole spinner window in code inside its constructor, without a layout file, so
 * callers only need the show and dismiss methods inherited from Dialog.
 */
package com.dalrarex.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner shown over the screen while a request runs: a borderless transparent window with a
 * centered ProgressBar. Touching outside does not close it.
 */
public class TransparentProgressDialog extends Dialog {

    /**
     * Static, so it is a single flag shared by every dialog instance in the process; it is false
     * until something sets it.
     */
    public static boolean check;

    public TransparentProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Only touches outside the dialog are blocked; the dialog stays cancelable, so the back
        // key still closes it.
        setCanceledOnTouchOutside(false);

        FrameLayout root = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // WRAP_CONTENT sizes the window to the spinner instead of filling the screen.
        setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
