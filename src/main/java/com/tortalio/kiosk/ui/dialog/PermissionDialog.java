/*
 * Three show overloads lead to one private builder: the first takes its colours from the app theme
 * and its width from the screen less both margins, and the second uses square corners. The builder
 * does nothing when the wrapper is null or not running; otherwise it posts to the UI thread,
 * dismisses any dialog still open and fills a fixed layout with localized strings. The dialog is
 * not cancelable, so it closes only through its buttons. The positive and negative buttons use the
 * two theme colours the other way round.
 */
package com.tortalio.kiosk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.ui.activity.DialogContextWrapper;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

/**
 * Asks for one permission: a title, its reason and two buttons. At most one is open; a button
 * closes it before its listener runs, so the listener may open the next one.
 */
public class PermissionDialog {

    /**
     * Holds the open dialog; it is set and cleared only inside UI-thread callbacks, either the
     * posted builder or a button click.
     */
    static Dialog dialog;

    /**
     * Themed with the app colours, as wide as the screen less the margin on each side, with
     * rounded corners of the given radius.
     */
    public static void show(DialogContextWrapper contextWrapper, int titleRes, int descriptionRes, int okTextRes, int cancelTextRes,
                            View.OnClickListener okListener, View.OnClickListener cancelListener,
                            int wrapContentMarginPx, int wrapContentRadiusPx) {
        // Height wraps the content; e.g. a screen 1080 px wide with a 40 px margin gives a dialog
        // 1000 px wide.
        show(contextWrapper, titleRes, descriptionRes, okTextRes, cancelTextRes, okListener, cancelListener,
                ContextCompat.getColor(contextWrapper.context, R.color.vp_theme_bg),
                ContextCompat.getColor(contextWrapper.context, R.color.vp_theme_text),
                DeviceUtils.getWidth(contextWrapper.context) - 2 * wrapContentMarginPx,
                ViewGroup.LayoutParams.WRAP_CONTENT, wrapContentRadiusPx);
    }

    public static void show(DialogContextWrapper contextWrapper, int titleRes, int descriptionRes, int okTextRes, int cancelTextRes,
                            View.OnClickListener okListener, View.OnClickListener cancelListener,
                            int themeBg, int themeTxtColor, int width, int height) {
        // Radius 0 gives square corners on the white background.
        show(contextWrapper, titleRes, descriptionRes, okTextRes, cancelTextRes, okListener, cancelListener,
                themeBg, themeTxtColor, width, height, 0);
    }

    private static void show(DialogContextWrapper contextWrapper, int titleRes, int descriptionRes, int okTextRes, int cancelTextRes,
                             View.OnClickListener okListener, View.OnClickListener cancelListener,
                             int themeBg, int themeTxtColor, int width, int height, int radiusPx) {
        // If the wrapper is null or not running, nothing is shown and neither listener is ever
        // called.
        if (contextWrapper == null || !contextWrapper.isRunning()) {
            return;
        }
        // The wrapper's context must be an Activity for this cast to succeed.
        Activity activity = (Activity) contextWrapper.context;
        activity.runOnUiThread(() -> {
            // Dismisses any dialog still open, so a new request replaces it and the old dialog's
            // listeners never run.
            hide();
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permission_dialog_alert);
            // The back key and outside touches cannot close it; only a button can.
            dialog.setCancelable(false);
            // A white drawable with the given corner radius replaces the window's own background.
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(radiusPx);
            dialog.getWindow().setBackgroundDrawable(background);
            dialog.getWindow().setLayout(width, height);

            ((TextView) dialog.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(activity, titleRes));
            ((TextView) dialog.findViewById(R.id.message)).setText(LocalizeStringUtils.getString(activity, descriptionRes));
            // The positive button has the theme background colour with theme text; the negative
            // button below swaps them.
            ViewUtils.setThemeProperty(dialog.findViewById(R.id.btn_positive), LocalizeStringUtils.getString(activity, okTextRes),
                    themeBg, themeTxtColor, v -> {
                        // Closing first matters: when the listener opens another dialog on the UI
                        // thread, it is built at once, and a later hide would dismiss it.
                        hide();
                        if (okListener != null) {
                            okListener.onClick(v);
                        }
                    });
            ViewUtils.setThemeProperty(dialog.findViewById(R.id.btn_negative), LocalizeStringUtils.getString(activity, cancelTextRes),
                    themeTxtColor, themeBg, v -> {
                        hide();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    });
            dialog.show();
        });
    }

    private static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
