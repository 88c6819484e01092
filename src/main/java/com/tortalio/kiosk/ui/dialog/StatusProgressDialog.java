/*
 * Builds a padded row in code, with a spinner tinted in the theme background colour followed by
 * the localized message. show and hide both post their work to the UI thread through the wrapper's
 * activity. show first dismisses any dialog still open. The dialog is not cancelable, so only hide
 * closes it.
 */
package com.tortalio.kiosk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.ui.activity.DialogContextWrapper;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

/**
 * A spinner with a status message that blocks the screen while work runs. At most one is open.
 */
public class StatusProgressDialog {

    /**
     * The one open dialog, shared by all callers.
     */
    static Dialog dialog;

    public static void show(DialogContextWrapper contextWrapper, int messageRes) {
        // Nothing is shown when the wrapper is null or not running.
        if (contextWrapper == null || !contextWrapper.isRunning()) {
            return;
        }
        Activity activity = (Activity) contextWrapper.context;
        activity.runOnUiThread(() -> {
            hideNow();
            // 16 dp is converted to pixels and used for the row's padding on every side and for
            // the gap before the message.
            int padding = Math.round(ViewUtils.getDpToPx(activity, 16));
            LinearLayout layout = new LinearLayout(activity);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = new ProgressBar(activity);
            ViewUtils.setColorFilterOnDrawable(progressBar.getIndeterminateDrawable(), ContextCompat.getColor(activity, R.color.vp_theme_bg));
            layout.addView(progressBar);
            TextView message = new TextView(activity);
            message.setPadding(padding, 0, 0, 0);
            message.setText(LocalizeStringUtils.getString(activity, messageRes));
            layout.addView(message);

            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key and outside touches cannot close it, so the screen stays blocked until
            // hide is called.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            dialog.show();
        });
    }

    /**
     * hide checks only that the wrapper is not null, not whether it is running, and it dismisses
     * the shared dialog whichever activity opened it.
     */
    public static void hide(DialogContextWrapper contextWrapper) {
        if (contextWrapper != null) {
            ((Activity) contextWrapper.context).runOnUiThread(StatusProgressDialog::hideNow);
        }
    }

    private static void hideNow() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
