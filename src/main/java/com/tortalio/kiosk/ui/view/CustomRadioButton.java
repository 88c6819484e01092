/*
 * Radio button whose only change is passing its text size, in pixels, through ScaleFactorUtils
 * when constructed.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.tortalio.kiosk.utils.ScaleFactorUtils;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);

        init(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // Uses the size already set from XML or the theme, so each constructor calls this after
        // super.
        ScaleFactorUtils.setTextSize(context, this, getTextSize());
    }
}
