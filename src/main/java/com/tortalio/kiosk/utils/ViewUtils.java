package com.tortalio.kiosk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.TextViewCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.view.ClipViewGroup;

/**
 * View helpers shared by the screens: threads, box spaces, theme colours and tag views. Sizes
 * passed as int are pixels unless the name says dp.
 */
public class ViewUtils {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs at once on the main thread, else posts to it, as Activity.runOnUiThread does.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    public static Thread runOnBgThread(Runnable runnable) {
        return runOnBgThread(runnable, false);
    }

    /**
     * A daemon thread does not keep the process alive.
     */
    public static Thread runOnBgThread(Runnable runnable, boolean daemon) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(daemon);
        thread.start();
        return thread;
    }

    public static float getDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Does nothing when the view's layout params carry no margins.
     */
    public static void applyMargin(View view, BoxSpace margin) {
        if (view != null && margin != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
            view.setLayoutParams(params);
        }
    }

    public static void applyPadding(View view, BoxSpace padding) {
        if (view != null && padding != null) {
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    public static void applyMarginAndPadding(View view, BoxSpace margin, BoxSpace padding) {
        applyMargin(view, margin);
        applyPadding(view, padding);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        applyPadding(view, new BoxSpace(left, top, right, bottom));
    }

    public static void setCardViewProps(CardView cardView, BoxSpace margin, BoxSpace padding, int radius, int elevation) {
        applyMargin(cardView, margin);
        cardView.setContentPadding(padding.left, padding.top, padding.right, padding.bottom);
        cardView.setRadius(radius);
        cardView.setCardElevation(elevation);
    }

    /**
     * A ClipViewGroup gets rounded clipping of 8 dp, keeping its background; other views are left
     * as they are.
     */
    public static void setClipProperties(Context context, View view) {
        if (view instanceof ClipViewGroup) {
            Drawable background = view.getBackground() != null ? view.getBackground() : new ColorDrawable(Color.TRANSPARENT);
            ((ClipViewGroup) view).setClipProperties(true, background, Math.round(getDpToPx(context, 8)));
        }
    }

    public static void setColorFilterOnDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Dark when the colour's luminance is below one half: black is dark, white is not.
     */
    public static boolean isDarkTheme(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * A round shape filled with bgColor and edged with strokeColor.
     */
    public static void setThemeColor(View view, int bgColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(bgColor);
        drawable.setStroke(Math.round(getDpToPx(view.getContext(), 1)), strokeColor);
        view.setBackground(drawable);
    }

    /**
     * A rounded rectangle: radius and stroke width in dp; without fill only the edge is drawn.
     */
    public static void setThemeColor(View view, int bgColor, int strokeColor, float radiusDp, boolean fill, int strokeWidthDp) {
        Context context = view.getContext();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getDpToPx(context, radiusDp));
        drawable.setColor(fill ? bgColor : Color.TRANSPARENT);
        drawable.setStroke(Math.round(getDpToPx(context, strokeWidthDp)), strokeColor);
        view.setBackground(drawable);
    }

    /**
     * A themed button: text, colours and click listener; a null listener leaves the current one.
     */
    public static void setThemeProperty(TextView view, String text, int bgColor, int textColor, View.OnClickListener listener) {
        view.setText(text);
        view.setTextColor(textColor);
        view.setBackgroundColor(bgColor);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setThemeProperty(TextView view, String text, float textSizeSp, int bgColor, int textColor, View.OnClickListener listener) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        setThemeProperty(view, text, bgColor, textColor, listener);
    }

    /**
     * Empty text hides the view; any other text shows it.
     */
    public static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void setTextSizeTypeUniform(TextView view) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    /**
     * The largest size in sp, from 1 up, at which sample fits on one line within width and
     * height; 1 when nothing larger fits.
     */
    public static float getTextSize(TextView view, String sample, int width, int height) {
        TextPaint paint = new TextPaint(view.getPaint());
        float scaledDensity = view.getResources().getDisplayMetrics().scaledDensity;
        float size = 1;
        while (true) {
            paint.setTextSize((size + 1) * scaledDensity);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            if (paint.measureText(sample) > width || metrics.descent - metrics.ascent > height) {
                return size;
            }
            size++;
        }
    }

    public static TextView addTagView(Context context, FlexboxLayout layout, String text, int textSizeSp, int textColor, int bgColor, int margin) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(bgColor);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        layout.addView(textView, params);
        return textView;
    }
}
