/*
 * Shows one simple alert at a time on the activity's UI thread, using the layout_alert layout with
 * a title, a message and a single button that dismisses it. The static dialog field is shared by
 * every caller. show first asks hide to dismiss any stored alert, then builds the new alert and
 * stores it. hide dismisses the stored alert and clears the field. The wrapper's context must be
 * an Activity; otherwise the cast throws, the exception is swallowed and nothing appears.
 */
package com.tortalio.kiosk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.ui.activity.DialogContextWrapper;
import com.tortalio.kiosk.utils.LocalizeStringUtils;

public class AlertMessageDialog {

    /**
     * Latest alert shown, or null after hide runs; the OK button dismisses the alert without
     * clearing this field.
     */
    static Dialog dialog;

    public static void showNoInternet(DialogContextWrapper contextWrapper) {
        show(contextWrapper, R.string.txt_error, R.string.err_no_internet, R.string.txt_ok);
    }

    private static void show(DialogContextWrapper context, int title, int subject, int value) {
        if (context == null) {
            return;
        }
        show(context,
                LocalizeStringUtils.getString(context.context, title),
                LocalizeStringUtils.getString(context.context, subject),
                LocalizeStringUtils.getString(context.context, value)
        );
    }

    private static void show(DialogContextWrapper dialogContextWrapper, String title, String subject, String value) {
        // hide posts its dismiss to the UI thread before the build below is posted, so the
        // runnables run in that order and the old alert is gone before the field is overwritten.
        if (dialog != null) {
            hide(dialogContextWrapper);
        }

        try {
            // While isRunning() is false nothing is shown, and the request is not queued for
            // later.
            if (dialogContextWrapper.isRunning()) {
                Context context = dialogContextWrapper.context;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An alert built since show() looked is dismissed here, on the UI
                            // thread, so no earlier alert is left without its field.
                            if (dialog != null) dialog.dismiss();
                            dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.layout_alert);
                            dialog.getWindow().setLayout(WindowManager.
                                    LayoutParams.MATCH_PARENT, WindowManager.
                                    LayoutParams.WRAP_CONTENT);

                            TextView titleTxt = dialog.findViewById(R.id.title);
                            TextView subjectTxt = dialog.findViewById(R.id.subject);
                            TextView okBtn = dialog.findViewById(R.id.ok);

                            titleTxt.setText(title);
                            subjectTxt.setText(subject);
                            okBtn.setText(value);

                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    public static void hide(DialogContextWrapper dialogContextWrapper) {
        try {
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no stored alert, dismiss throws on null and the catch below ignores
                        // it, so a second hide does nothing.
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }
}
