package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that pinch-zooms between 1x and MAX_ZOOM about the fingers' focus, when zoom is
 * allowed.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private boolean allowZoom = true;
    private float zoom = 1f;
    private OnTouchListener touchListener;
    private boolean listenerFirst;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
        if (!allowZoom) {
            resetZoom();
        }
    }

    public boolean isZoomed() {
        return zoom > 1f;
    }

    public void resetZoom() {
        setZoom(1f, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * With listenerFirst, a touch the listener consumes does not reach the zoom.
     */
    public void setOnTouchListener(OnTouchListener listener, boolean listenerFirst) {
        this.touchListener = listener;
        this.listenerFirst = listenerFirst;
    }

    private void setZoom(float newZoom, float focusX, float focusY) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(zoom);
        setScaleY(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (touchListener != null) {
            handled = touchListener.onTouch(this, event);
            if (handled && listenerFirst) {
                return true;
            }
        }
        if (allowZoom) {
            scaleDetector.onTouchEvent(event);
            handled = true;
        }
        return super.onTouchEvent(event) || handled;
    }
}
