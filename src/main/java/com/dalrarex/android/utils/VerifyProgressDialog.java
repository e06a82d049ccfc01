/*
 * Builds a small modal panel entirely in code: an indeterminate spinner and a fixed label side by
 * side on a white rounded card. The card sits in a dialog window made transparent, so only the
 * card shows. All setup happens in the constructor.
 */
package com.dalrarex.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog shown while a payment is verified: a spinner with a "Verifying payment..."
 * label on a white panel, in a transparent window. Touching outside does not close it.
 */
public class VerifyProgressDialog extends Dialog {

    public VerifyProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);

        float density = context.getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels and rounds the result: at density 2.0 this gives 32 px, which
        // is used for both the panel padding and the label's start margin.
        int padding = Math.round(16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The radius is given in pixels, so 8 dp becomes 16 px at density 2.0.
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        panel.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView label = new TextView(context);
        label.setText("Verifying payment...");
        label.setTextColor(Color.BLACK);
        // The plain setTextSize call takes scaled pixels, so the 16 follows the user's font size
        // setting.
        label.setTextSize(16);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A start margin, rather than a left one, keeps the gap between spinner and label in
        // right-to-left layouts as well.
        labelParams.setMarginStart(padding);
        panel.addView(label, labelParams);

        // Wrap-content lets the window size itself to the panel.
        setContentView(panel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
