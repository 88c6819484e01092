/*
 * RelativeLayout that, when clipping is on, clips its own drawing to a rounded rectangle with a
 * pixel radius; setClipProperties sets the background, child clipping, the flag and the radius
 * together and then asks for a redraw.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This class creates a custom ViewGroup which can clip its drawing to a rounded corners path.
 **/
public class ClipViewGroup extends RelativeLayout {

    private boolean isAllowClip;
    private float radiusInPixel;

    public ClipViewGroup(Context context) {
        super(context);
    }

    public ClipViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isAllowClip) {
            Path path = new Path();
            // The rectangle is taken from the canvas's current clip bounds, so the rounding
            // follows the area being drawn.
            RectF rectRound = new RectF(canvas.getClipBounds());
            path.addRoundRect(rectRound, radiusInPixel, radiusInPixel, Path.Direction.CW);
            canvas.clipPath(path);
        }
        // Runs after the clip, so whatever the parent class paints here is limited to the rounded
        // shape.
        super.onDraw(canvas);
    }

    public void setAllowClip(boolean allowClip) {
        isAllowClip = allowClip;
    }

    public void setRadiusInPixel(float radiusInPixel) {
        this.radiusInPixel = radiusInPixel;
    }

    public void setClipProperties(boolean allowClip, Drawable drawable, int radius) {
        setBackground(drawable);
        setClipChildren(allowClip);
        setAllowClip(allowClip);
        setRadiusInPixel(radius);
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
