/*
 * show returns at once when the wrapper is null or not running; otherwise it posts to the UI
 * thread, dismisses any dialog still open and fills a fixed layout. Each visibility flag sets its
 * view to GONE, so a hidden title, message or button takes no space. cancelable decides whether
 * the back key or an outside touch can close the dialog, and such a close runs neither listener.
 */
package com.tortalio.kiosk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.ui.activity.DialogContextWrapper;
import com.tortalio.kiosk.utils.ViewUtils;

/**
 * A title, a message and up to two buttons, each coloured by the caller. At most one is open; a
 * button closes it and then runs its listener.
 */
public class ThemeDialog {

    /**
     * The one open dialog, set and cleared only on the UI thread.
     */
    static Dialog dialog;

    /**
     * width and height are window sizes in pixels; null gives the full width and the content's
     * height.
     */
    public static void show(DialogContextWrapper contextWrapper,
                            String title, boolean showTitle,
                            String message, boolean showMessage,
                            String positiveText, int positiveBg, int positiveTxtColor, boolean showPositive,
                            String negativeText, int negativeBg, int negativeTxtColor, boolean showNegative,
                            View.OnClickListener positiveListener,
                            View.OnClickListener negativeListener,
                            Integer width, Integer height,
                            boolean cancelable) {
        if (contextWrapper == null || !contextWrapper.isRunning()) {
            return;
        }
        Activity activity = (Activity) contextWrapper.context;
        activity.runOnUiThread(() -> {
            // Dismisses any dialog still open, so its listeners never run.
            hide();
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_theme_dialog);
            dialog.setCancelable(cancelable);
            // width and height are used as they stand, with no conversion.
            dialog.getWindow().setLayout(width != null ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height != null ? height : ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tvTitle = dialog.findViewById(R.id.title);
            tvTitle.setText(title);
            // The text is set even when the view is hidden.
            tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            TextView tvMessage = dialog.findViewById(R.id.message);
            tvMessage.setText(message);
            tvMessage.setVisibility(showMessage ? View.VISIBLE : View.GONE);
            setButton(dialog.findViewById(R.id.btn_positive), positiveText, positiveBg, positiveTxtColor, showPositive, positiveListener);
            setButton(dialog.findViewById(R.id.btn_negative), negativeText, negativeBg, negativeTxtColor, showNegative, negativeListener);
            dialog.show();
        });
    }

    /**
     * The button is hidden or shown first and then styled; a hidden button still gets its text,
     * colours and click handler.
     */
    private static void setButton(TextView button, String text, int bgColor, int txtColor, boolean show, View.OnClickListener listener) {
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        ViewUtils.setThemeProperty(button, text, bgColor, txtColor, v -> {
            // Closing before the listener lets the listener open a new ThemeDialog without it
            // being dismissed right after.
            hide();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    private static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
