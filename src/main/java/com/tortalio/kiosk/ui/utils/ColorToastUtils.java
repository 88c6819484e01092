/*
 * Shows a toast whose text, background color, text color, duration and line limit are chosen per
 * call. The work is always handed to ViewUtils.runOnUiThread, so the toast is built and shown
 * there. The shorter overload sets the limit to two lines.
 */
package com.tortalio.kiosk.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.utils.ViewUtils;

public class ColorToastUtils {

    private ColorToastUtils() {
    }

    /**
     * Caps the text at two lines.
     */
    public static void showColorToast(final Context context, final int bgColor, final int textColor, final String msg, final int duration) {
        showColorToast(context, bgColor, textColor, msg, duration, 2);
    }

    /**
     * The Context is captured in the Runnable and used only when the Runnable runs.
     */
    public static void showColorToast(final Context context, final int bgColor, final int textColor, final String msg, final int duration, final int maxLines) {
        ViewUtils.runOnUiThread(new Runnable() {
            // The layout is inflated with no parent because the toast hosts it directly, and this
            // annotation silences the lint warning about that.
            @SuppressLint("InflateParams")
            @Override
            public void run() {
                final Toast toast = new Toast(context);
                toast.setDuration(duration);
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View toastLayout = inflater.inflate(R.layout.layout_color_toast, null);
                final TextView textView = toastLayout.findViewById(R.id.text);
                // Text longer than maxLines is cut with an ellipsis at the end.
                textView.setMaxLines(maxLines);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // Mutating gives this view its own copy of the background drawable, so tinting it
                // does not change other views that share the same drawable.
                textView.getBackground().mutate();
                // ViewUtils.setThemeProperty receives the message, a size of 16f and both colors.
                ViewUtils.setThemeProperty(textView, msg, 16f, bgColor, textColor, null);
                toast.setView(toastLayout);
                toast.show();
            }
        });
    }

}
