/*
 * Builds the app's custom modal dialogs on the activity's UI thread: a quantity prompt and two
 * message alerts, one of them themed with a logo layout. Each show method first hides any dialog
 * already held for its DialogType. It then posts a runnable that inflates the layout, wires the
 * buttons, shows the dialog and records it in dialogMap, so at most one dialog per type is
 * tracked. Most button clicks run the caller's listener and then call hide, which dismisses the
 * tracked dialog and drops it from the map. Every step is wrapped in try/catch, so a failure such
 * as a non-Activity context leaves no dialog and raises nothing.
 */
package com.tortalio.kiosk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.ui.activity.DialogContextWrapper;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class AppAlertDialogs {

    /**
     * Holds one live dialog per type. Entries are added and removed only inside UI-thread
     * runnables, while show and hide read the map on the calling thread.
     */
    private static final Map<DialogType, Dialog> dialogMap = new HashMap<>();

    /**
     * Prompts for an integer, using quantity as an in-out cell: quantity[0] seeds the field and
     * receives the parsed value when the positive button accepts the input. The min and max
     * strings are only displayed; no range check against them is made here. The dialog can't be
     * cancelled, and the positive button does not close it, so it stays until hide is called with
     * DIALOG_QUANTITY, as the negative button does.
     */
    public static void showTakeQuantityDialog(final DialogContextWrapper dialogContextWrapper,
                                              final int title,
                                              final int[] quantity,
                                              final int positiveText,
                                              final int negativeText,
                                              final View.OnClickListener positiveListener,
                                              final View.OnClickListener negativeListener,
                                              final String minQuantity,
                                              final String maxQuantity,
                                              int themeBg,
                                              int themeTxtColor) {
        final DialogType dialogType = DialogType.DIALOG_QUANTITY;
        Dialog dialog = dialogMap.get(dialogType);
        if (dialog != null) {
            // hide runs before the null check below, so even a call that is then rejected closes
            // an earlier quantity dialog.
            hide(dialogContextWrapper, dialogType);
        }

        // A null or empty array leaves nothing to seed or fill, so no dialog is built.
        if (quantity == null) return;
        if (quantity.length < 1) return;

        try {
            // Nothing is shown or queued while isRunning() is false.
            if (dialogContextWrapper.isRunning()) {
                Context context = dialogContextWrapper.context;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Dialog dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_alert_input);
                            dialog.setCancelable(false);
                            dialog.getWindow().setLayout(WindowManager.
                                    LayoutParams.MATCH_PARENT, WindowManager.
                                    LayoutParams.WRAP_CONTENT);

                            TextView tvTitle = dialog.findViewById(R.id.title);
                            tvTitle.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, title));

                            final EditText etQuantity = dialog.findViewById(R.id.et_quantity);
                            etQuantity.setText(String.valueOf(quantity[0]));
                            etQuantity.setHint(LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.txt_quantity));
                            // Puts the cursor after the seeded digits, so typing appends to the
                            // value: typing 5 after "1" gives "15".
                            etQuantity.setSelection(etQuantity.getText().length());

                            TextView tvMinQuantity = dialog.findViewById(R.id.min_quantity);
                            TextView tvMaxQuantity = dialog.findViewById(R.id.max_quantity);
                            tvMinQuantity.setText(minQuantity);
                            tvMaxQuantity.setText(maxQuantity);

                            ViewUtils.setThemeProperty(
                                    dialog.findViewById(R.id.btn_positive),
                                    LocalizeStringUtils.getString(dialogContextWrapper.context, positiveText),
                                    themeBg, themeTxtColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String strQuantity = etQuantity.getText().toString();
                                            // An empty field leaves quantity[0] unchanged and
                                            // skips positiveListener.
                                            if (TextUtils.isEmpty(strQuantity)) {
                                                etQuantity.setError(LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.err_empty_quantity));
                                                return;
                                            }

                                            // Text that Integer.parseInt rejects, such as "1.5" or
                                            // "99999999999" (beyond int range), is treated like
                                            // empty input.
                                            int q = 0;
                                            try {
                                                q = Integer.parseInt(strQuantity);
                                            } catch (NumberFormatException e) {
                                                etQuantity.setError(LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.err_empty_quantity));
                                                return;
                                            }

                                            // The array is written before positiveListener runs,
                                            // so the listener reads the new value from
                                            // quantity[0]. Input such as "-3" parses and is
                                            // stored, because no sign or range check is made.
                                            quantity[0] = q;
                                            if (positiveListener != null) {
                                                positiveListener.onClick(view);
                                            }
                                        }
                                    }
                            );

                            // Uses the same helper as the positive button, but passes the two
                            // theme colours in the reverse order.
                            ViewUtils.setThemeProperty(
                                    dialog.findViewById(R.id.btn_negative),
                                    LocalizeStringUtils.getString(dialogContextWrapper.context, negativeText),
                                    themeTxtColor,
                                    themeBg,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (negativeListener != null) {
                                                negativeListener.onClick(v);
                                            }
                                            // The listener runs before hide, so it still finds
                                            // this dialog on screen and in dialogMap.
                                            hide(dialogContextWrapper, dialogType);
                                        }
                                    }
                            );

                            dialog.show();

                            // The dialog is recorded only after show() returns; if any step above
                            // throws, the map keeps no entry for this type.
                            dialogMap.put(dialogType, dialog);
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Resolves both resource ids through LocalizeStringUtils and delegates; the button texts are
     * already strings.
     */
    public static void showAlertMessageDialog(DialogContextWrapper dialogContextWrapper,
                                              int title,
                                              int subjectText,
                                              String positiveText,
                                              String negativeText,
                                              View.OnClickListener positiveListener,
                                              View.OnClickListener negativeListener) {
        Context context = dialogContextWrapper.context;
        showAlertMessageDialog(dialogContextWrapper,
                LocalizeStringUtils.getString(context, title),
                LocalizeStringUtils.getString(context, subjectText),
                positiveText, negativeText,
                positiveListener, negativeListener);
    }

    /**
     * Supplies a full-width, content-high window and delegates to the sized variant.
     */
    public static void showAlertMessageDialog(DialogContextWrapper dialogContextWrapper,
                                              String title,
                                              String subject,
                                              String positiveText,
                                              String negativeText,
                                              View.OnClickListener positiveListener,
                                              View.OnClickListener negativeListener) {
        showAlertMessageDialog(dialogContextWrapper,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                title, subject, positiveText,
                negativeText, positiveListener, negativeListener);
    }

    /**
     * Shows a non-cancelable alert in a window of the given width and height, which take pixel
     * sizes or the LayoutParams constants. A null or empty title, message or button text hides
     * that view through setText, so passing null as negativeText gives a one-button alert. Either
     * button runs its listener with that button as the view and then hides the dialog.
     */
    public static void showAlertMessageDialog(final DialogContextWrapper dialogContextWrapper,
                                              int width,
                                              int height,
                                              final String title,
                                              final String subject,
                                              final String positiveText,
                                              final String negativeText,
                                              final View.OnClickListener positiveListener,
                                              final View.OnClickListener negativeListener) {

        final DialogType dialogType = DialogType.DIALOG_ALERT_MESSAGE;
        Dialog dialog = dialogMap.get(dialogType);
        if (dialog != null) {
            // The dismiss-and-remove that hide posts runs before the build runnable posted below,
            // so it does not remove the new entry that runnable puts.
            hide(dialogContextWrapper, dialogType);
        }

        try {
            if (dialogContextWrapper.isRunning()) {
                Context context = dialogContextWrapper.context;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Dialog dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.layout_alert_with_message);
                            dialog.setCancelable(false);
                            dialog.getWindow().setLayout(width, height);

                            TextView titleTxt = dialog.findViewById(R.id.title);
                            setText(titleTxt, title, null);

                            TextView subjectTxt = dialog.findViewById(R.id.message);
                            setText(subjectTxt, subject, null);

                            TextView btnPositive = dialog.findViewById(R.id.btn_positive);
                            setText(btnPositive, positiveText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (positiveListener != null) {
                                        positiveListener.onClick(btnPositive);
                                    }
                                    hide(dialogContextWrapper, dialogType);
                                }
                            });

                            TextView btnNegative = dialog.findViewById(R.id.btn_negative);
                            setText(btnNegative, negativeText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (negativeListener != null) {
                                        negativeListener.onClick(btnNegative);
                                    }
                                    hide(dialogContextWrapper, dialogType);
                                }
                            });

                            dialog.show();
                            dialogMap.put(dialogType, dialog);
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Single-button form: passes null for the negative text and the negative listener.
     */
    public static void showAlertMessageDialogWithIcon(final DialogContextWrapper dialogContextWrapper,
                                                      final String title,
                                                      final String subject,
                                                      final String positiveText,
                                                      final int themeBg,
                                                      final int themeTxtColor,
                                                      DBImageModel logoInfo,
                                                      final View.OnClickListener positiveListener) {

        showAlertMessageDialogWithIcon(dialogContextWrapper,
                title, subject,
                positiveText, null, themeBg, themeTxtColor, logoInfo,
                positiveListener, null);
    }

    /**
     * Logo-layout variant whose two buttons are styled through ViewUtils.setThemeProperty with the
     * theme colours, while the title and message still collapse when empty. Like the other alerts
     * it can't be cancelled, and each button runs its listener and then hides the dialog.
     */
    public static void showAlertMessageDialogWithIcon(final DialogContextWrapper dialogContextWrapper,
                                                      final String title,
                                                      final String subject,
                                                      final String positiveText,
                                                      final String negativeText,
                                                      final int themeBg,
                                                      final int themeTxtColor,
                                                      DBImageModel logoInfo,
                                                      final View.OnClickListener positiveListener,
                                                      final View.OnClickListener negativeListener) {

        final DialogType dialogType = DialogType.DIALOG_ALERT_MESSAGE_WITH_ICON;
        Dialog dialog = dialogMap.get(dialogType);
        if (dialog != null) {
            // Follows the same order as the other show methods: the work hide posts runs before
            // the build below.
            hide(dialogContextWrapper, dialogType);
        }

        try {
            if (dialogContextWrapper.isRunning()) {
                Context context = dialogContextWrapper.context;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Dialog dialog = new Dialog(dialogContextWrapper.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.layout_alert_with_message_icon);
                            dialog.setCancelable(false);
                            dialog.getWindow().setLayout(WindowManager.
                                    LayoutParams.MATCH_PARENT, WindowManager.
                                    LayoutParams.WRAP_CONTENT);

                            ImageView logo = dialog.findViewById(R.id.logo);

                            TextView titleTxt = dialog.findViewById(R.id.title);
                            setText(titleTxt, title, null);

                            TextView subjectTxt = dialog.findViewById(R.id.message);
                            setText(subjectTxt, subject, null);

                            TextView btnPositive = dialog.findViewById(R.id.btn_positive);
                            ViewUtils.setThemeProperty(
                                    btnPositive,
                                    positiveText,
                                    themeBg,
                                    themeTxtColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (positiveListener != null) {
                                                positiveListener.onClick(btnPositive);
                                            }
                                            // Runs after the listener, which receives the button
                                            // view as its argument.
                                            hide(dialogContextWrapper, dialogType);
                                        }
                                    }
                            );

                            TextView btnNegative = dialog.findViewById(R.id.btn_negative);
                            // Both buttons get the same colour order here, unlike the pair in the
                            // quantity dialog.
                            ViewUtils.setThemeProperty(
                                    btnNegative,
                                    negativeText,
                                    themeBg,
                                    themeTxtColor,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (negativeListener != null) {
                                                negativeListener.onClick(btnNegative);
                                            }
                                            hide(dialogContextWrapper, dialogType);
                                        }
                                    }
                            );

                            dialog.show();
                            dialogMap.put(dialogType, dialog);
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Hides the view when value is null or empty and returns before touching the listener.
     * Otherwise it makes the view visible, sets the text and attaches the listener only when one
     * is given.
     */
    private static void setText(TextView textView, String value, View.OnClickListener listener) {
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(value);
        if (listener != null) {
            textView.setOnClickListener(listener);
        }
    }

    /**
     * Dismisses the dialog tracked for dialogType on the UI thread, then drops its map entry; with
     * no entry it returns at once without posting. The lookup runs on the calling thread, so the
     * dialog dismissed is the one tracked when hide was called, while remove clears whatever entry
     * exists when the runnable runs.
     */
    public static void hide(DialogContextWrapper dialogContextWrapper, final DialogType dialogType) {

        final Dialog dialog = dialogMap.get(dialogType);
        if (dialog == null) return;
        try {
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                        dialogMap.remove(dialogType);
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Keys of dialogMap; each show method uses one constant, so dialogs of different types can be
     * open at the same time.
     */
    public enum DialogType {
        DIALOG_QUANTITY,
        DIALOG_ALERT_MESSAGE,
        DIALOG_ALERT_MESSAGE_WITH_ICON,
    }
}
