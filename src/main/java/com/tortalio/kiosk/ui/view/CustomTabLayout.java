/*
 * TabLayout that, right after construction, uses reflection to read its private
 * requestedTabMaxWidth, rescale it through ScaleFactorUtils and write it back.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.tabs.TabLayout;
import com.tortalio.kiosk.utils.ScaleFactorUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);

        init(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        try {
            Field maxWidth = TabLayout.class.getDeclaredField("requestedTabMaxWidth");
            maxWidth.setAccessible(true);
            int origin = maxWidth.getInt(this);

            // The field is final, so the FINAL modifier is cleared through the Field object's own
            // accessFlags before the write and set again after it.
            Field field = Field.class.getDeclaredField("accessFlags");
            field.setAccessible(true);

            field.setInt(maxWidth, maxWidth.getModifiers() & ~Modifier.FINAL);
            // The original value is treated as pixels, and the scaled result is rounded to a whole
            // pixel.
            maxWidth.setInt(this, Math.round(ScaleFactorUtils.getSize(context, TypedValue.COMPLEX_UNIT_PX, origin)));

            field.setInt(maxWidth, maxWidth.getModifiers() | Modifier.FINAL);
        } catch (NoSuchFieldException e) {
            // If a field is missing or cannot be written, the stack trace is printed and the
            // stored width is not changed.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
