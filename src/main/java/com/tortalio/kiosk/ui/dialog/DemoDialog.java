/*
 * Shows a full-screen translucent prompt about the demo account with Close, Hide and Remove
 * buttons, and reports the user's choice through Callback. Close, Hide and a tap elsewhere on the
 * content view dismiss the prompt and then call close or hide. Remove swaps the buttons for a
 * progress bar and asks APIClient to remove the demo kiosk. On a success reply it dismisses the
 * prompt, calls remove and launches the splash screen. The static dialog field holds the prompt so
 * that hide can dismiss it later. The wrapper's context must be an Activity, or the cast fails and
 * nothing is shown.
 */
package com.tortalio.kiosk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIClientCallBack;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.ui.activity.DialogContextWrapper;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class DemoDialog {

    /**
     * The prompt currently shown, or null once hide has run; shared by every show call.
     */
    private static Dialog dialog;

    /**
     * Each method is called just after hide has been requested for the prompt.
     */
    public interface Callback {
        void close();

        void hide();

        void remove();
    }

    public static void show(DialogContextWrapper contextWrapper, int themeBg, int themeTxtColor, Callback callback) {

        // hide's dismiss is posted before the build runnable below, so the old prompt is dismissed
        // and cleared before the new one is stored.
        if (dialog != null) {
            hide(contextWrapper);
        }

        try {
            if (contextWrapper.isRunning()) {
                final Context context = contextWrapper.context;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeviceUtils.getWidth(context);
                            DeviceUtils.getHeight(context);
                            // The full-screen translucent theme makes the layout cover the whole
                            // window with no title bar.
                            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            LayoutInflater layoutInflater = LayoutInflater.from(context);
                            View contentView = layoutInflater.inflate(R.layout.layout_dialog_demo_remove, null, false);
                            dialog.setContentView(contentView);
                            // The prompt is not cancelable, so back can't close it; only the
                            // buttons, a tap on the content view or hide can.
                            dialog.setCancelable(false);

                            // Holds the buttons; it is hidden while a removal request runs and
                            // shown again when the reply is not a success.
                            LinearLayout linearLayout = contentView.findViewById(R.id.layout_content);

                            TextView title = contentView.findViewById(R.id.title);
                            TextView description = contentView.findViewById(R.id.description);
                            TextView closeBtn = contentView.findViewById(R.id.kiosk_demo_close);
                            TextView hideBtn = contentView.findViewById(R.id.kiosk_demo_hide);
                            TextView removeBtn = contentView.findViewById(R.id.kiosk_demo_remove);

                            // Looked up through the dialog rather than contentView, which reaches
                            // the same view tree because contentView is the dialog's content.
                            final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);

                            title.setText(LocalizeStringUtils.getString(context, R.string.txt_demo_account));
                            description.setText(LocalizeStringUtils.getString(context, R.string.msg_demo_remove));

                            // A tap on the content view outside the buttons acts like Close.
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hide(contextWrapper);
                                    if (callback != null) {
                                        callback.close();
                                    }
                                }
                            });

                            ViewUtils.setThemeProperty(
                                    closeBtn,
                                    LocalizeStringUtils.getString(context, R.string.txt_close),
                                    themeBg,
                                    themeTxtColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same order as the background tap: the prompt is
                                            // hidden before the caller is told.
                                            hide(contextWrapper);
                                            if (callback != null) {
                                                callback.close();
                                            }
                                        }
                                    }
                            );

                            ViewUtils.setThemeProperty(
                                    hideBtn,
                                    LocalizeStringUtils.getString(context, R.string.txt_hide),
                                    themeBg,
                                    themeTxtColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Differs from Close only in calling callback.hide
                                            // instead of close.
                                            hide(contextWrapper);
                                            if (callback != null) {
                                                callback.hide();
                                            }
                                        }
                                    }
                            );

                            ViewUtils.setThemeProperty(
                                    removeBtn,
                                    LocalizeStringUtils.getString(context, R.string.txt_remove),
                                    themeBg,
                                    themeTxtColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Hiding the buttons keeps the user from starting a
                                            // second removal while this one is pending.
                                            linearLayout.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.VISIBLE);
                                            // The reply arrives in onApiClientSuccess, and replies
                                            // tagged with anything other than KIOSK_DEMO_REMOVE
                                            // are ignored.
                                            APIClient.removeDemoKiosk(context, new APIClientCallBack() {
                                                        @Override
                                                        public void onApiClientSuccess(String response, ApiTag apiTag) {
                                                            if (apiTag == ApiTag.KIOSK_DEMO_REMOVE) {
                                                                // The reply must equal API_CLIENT_SUCCESS, ignoring
                                                                // case; any other text restores the buttons and
                                                                // shows a short error toast.
                                                                if (AppConstants.API_CLIENT_SUCCESS.equalsIgnoreCase(response)) {
                                                                    ViewUtils.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            hide(contextWrapper);
                                                                            if (callback != null) {
                                                                                callback.remove();
                                                                            }
                                                                        }
                                                                    });
                                                                    // Called outside the posted runnable, so the splash
                                                                    // launch does not wait for the dismissal to run.
                                                                    IntentUtils.launchSplash(context);
                                                                } else {
                                                                    ViewUtils.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Restores the buttons so the user can retry or
                                                                            // close.
                                                                            progressBar.setVisibility(View.GONE);
                                                                            linearLayout.setVisibility(View.VISIBLE);
                                                                            Toast.makeText(context, LocalizeStringUtils.getString(context, R.string.err_something_went_wrong), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    }, APIThread.THREAD_TYPE.FOREGROUND_THREAD
                                            );
                                        }
                                    }
                            );
                            dialog.show();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses and clears the stored prompt on the UI thread; with none stored, dismiss throws on
     * null and the catch ignores it. The cast requires an Activity context.
     */
    public static void hide(DialogContextWrapper dialogContextWrapper) {
        try {
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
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
