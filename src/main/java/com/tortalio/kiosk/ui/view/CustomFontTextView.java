/*
 * Text view with an XML-chosen font, optional size scaling, an optional outline and an optional
 * auto size. init reads the attributes once. When auto size is on and a sample text is given,
 * onMeasure sets the size from ViewUtils.getTextSize for the measured bounds. When the stroke
 * width is above zero, onDraw paints the text a second time as a stroke in the outline color.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.utils.CustomFontUtils;
import com.tortalio.kiosk.utils.ScaleFactorUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class CustomFontTextView extends AppCompatTextView {

    private String textSample;
    private boolean autoCalculateTextSize;
    private float strokeWidth;
    private int strokeColor;

    public CustomFontTextView(@NonNull Context context) {
        super(context);

        init(context, null);
    }

    public CustomFontTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CustomFontTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFontTextView);
        int fontName = ta.getInt(R.styleable.CustomFontTextView_font_name, -1);
        CustomFontUtils.applyCustomFont(this, context, fontName);

        autoCalculateTextSize = ta.getBoolean(R.styleable.CustomFontTextView_auto_calculate_text_size, false);
        textSample = ta.getString(R.styleable.CustomFontTextView_sample_text);
        // The default width of 0 turns the outline off in onDraw.
        strokeWidth = ta.getFloat(R.styleable.CustomFontTextView_stroke_width, 0);
        strokeColor = ta.getColor(R.styleable.CustomFontTextView_stroke_color, Color.RED);

        boolean applyFactor = ta.getBoolean(R.styleable.CustomFontTextView_apply_font_factor, true);

        ta.recycle();

        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        // Auto-sized views skip the scale factor because onMeasure sets the size anyway;
        // apply_font_factor, true by default, lets a view opt out.
        if (applyFactor && !autoCalculateTextSize) {
            ScaleFactorUtils.setTextSize(context, this, getTextSize());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!autoCalculateTextSize || TextUtils.isEmpty(textSample)) {
            return;
        }

        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);

        // Sized from the sample text, not the displayed text, and recomputed on each measure pass.
        setTextSize(ViewUtils.getTextSize(this, textSample, widthSpec, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            Paint paint = getPaint();
            // Fill comes first, since the shared paint is left in stroke style after the previous
            // outlined draw.
            paint.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);

            int currentColor = getCurrentTextColor();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The stroke pass reuses the normal text drawing with only color, style and width
            // changed; the saved color is then restored so getCurrentTextColor keeps returning the
            // caller's color.
            setTextColor(strokeColor);
            super.onDraw(canvas);

            setTextColor(currentColor);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }
}
