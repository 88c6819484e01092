/*
 * Shows short toasts from any thread by posting them to the UI thread through ViewUtils. The
 * resource-id overload resolves the string first and does nothing when context is null.
 */
package com.tortalio.kiosk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private ToastUtils() {
    }

    public static void toast(Context context, int resId) {
        if (context != null) {
            toast(context, context.getString(resId));
        }
    }

    public static void toast(Context context, String msg) {

        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
