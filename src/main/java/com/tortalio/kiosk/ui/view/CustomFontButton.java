/*
 * Button that applies a font chosen by the font_name XML attribute through CustomFontUtils and
 * then passes its current text size through ScaleFactorUtils; every constructor ends in the same
 * init.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.utils.CustomFontUtils;
import com.tortalio.kiosk.utils.ScaleFactorUtils;

public class CustomFontButton extends AppCompatButton {

    public CustomFontButton(@NonNull Context context) {
        super(context);

        // A null attribute set makes every styled attribute take its default, so font_name reads
        // as -1.
        init(context, null);
    }

    public CustomFontButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CustomFontButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFontButton);
        int fontName = ta.getInt(R.styleable.CustomFontButton_font_name, -1);
        CustomFontUtils.applyCustomFont(this, context, fontName);
        ta.recycle();

        // Runs after the font is applied and takes the size already set from XML or the theme, in
        // pixels.
        ScaleFactorUtils.setTextSize(context, this, getTextSize());
    }
}
