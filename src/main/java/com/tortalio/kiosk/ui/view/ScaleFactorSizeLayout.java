/*
 * The two flags are read once from the layout attributes, and the one-argument constructor leaves
 * both off, so such a view measures like a plain RelativeLayout. onMeasure lets RelativeLayout
 * measure itself and its children first and then replaces only the final size, so children are not
 * measured again at the new size.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.utils.ScaleFactorUtils;

/**
 * A RelativeLayout whose measured width (apply_in_w) and height (apply_in_h) are multiplied by
 * the screen's scale factors.
 */
public class ScaleFactorSizeLayout extends RelativeLayout {

    private boolean applyInWidth;
    private boolean applyInHeight;

    public ScaleFactorSizeLayout(Context context) {
        super(context);
    }

    public ScaleFactorSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructors read the apply_in_w and apply_in_h attributes.
        init(context, attrs);
    }

    public ScaleFactorSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // An attribute left out of the XML defaults to false.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleFactorSizeLayout);
        applyInWidth = ta.getBoolean(R.styleable.ScaleFactorSizeLayout_apply_in_w, false);
        applyInHeight = ta.getBoolean(R.styleable.ScaleFactorSizeLayout_apply_in_h, false);
        // The TypedArray is recycled once both flags have been read.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With both flags off, the size RelativeLayout measured is kept unchanged.
        if (applyInWidth || applyInHeight) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (applyInWidth) {
                // Rounded to the nearest pixel, e.g. 333 × 1.5 = 499.5 becomes 500.
                width = Math.round(width * ScaleFactorUtils.getScaleFactorX(getContext()));
            }
            if (applyInHeight) {
                height = Math.round(height * ScaleFactorUtils.getScaleFactorY(getContext()));
            }
            // The result ignores the measure spec's limits, so it can be larger than the parent
            // offered.
            setMeasuredDimension(width, height);
        }
    }
}
