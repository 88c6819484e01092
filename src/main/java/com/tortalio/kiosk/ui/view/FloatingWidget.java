/*
 * Frame layout the user can drag inside its parent, with taps reported to a Callback. Touches go
 * to a GestureDetector. onDown records the parent's bounds, less RelativeLayout margins unless
 * ignoreMargin is set, and the finger offset. onScroll then moves the view with the finger,
 * clamped to those bounds. fitToScreen clamps the current position the same way, and resetPos
 * returns to the position recorded the first time the bounds were read.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FloatingWidget extends FrameLayout
        implements GestureDetector.OnGestureListener {

    /**
     * Marks initPosX and initPosY as not yet captured.
     */
    private static final int NOT_SET = -1;
    private GestureDetector gd;
    /**
     * Offset from the finger's raw screen position to the view's x and y, set on each down and
     * updated after clamping.
     */
    private float dX;
    private float dY;
    private Callback callback;
    private float parentLeft;
    private float parentTop;
    private float parentRight;
    private float parentBottom;
    private float initPosX = NOT_SET;
    private float initPosY = NOT_SET;
    private boolean disableFloating;
    private boolean ignoreMargin;

    public FloatingWidget(@NonNull Context context) {
        this(context, null);
    }

    public FloatingWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        gd = new GestureDetector(context, this);
        disableFloating = false;
        ignoreMargin = false;
    }

    public void setDisableFloating(boolean disableFloating) {
        this.disableFloating = disableFloating;
    }

    public void setIgnoreMargin(boolean ignoreMargin) {
        this.ignoreMargin = ignoreMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the detector, which calls the gesture methods below.
        return gd.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Init parent data
        initParentData();

        // Init
        init(e.getRawX(), e.getRawY());

        // Returning true on down keeps the rest of the gesture coming to this view.
        return true;
    }

    private void initParentData() {
        // The parent must be a ViewGroup; its current width and height give the right and bottom
        // bounds.
        ViewGroup parent = (ViewGroup) getParent();
        ViewGroup.LayoutParams lp = getLayoutParams();

        RelativeLayout.LayoutParams rlp = null;
        if (lp instanceof RelativeLayout.LayoutParams) {
            rlp = (RelativeLayout.LayoutParams) lp;
        }

        parentLeft = (rlp == null || ignoreMargin) ? 0 : rlp.leftMargin;
        parentTop = (rlp == null || ignoreMargin) ? 0 : rlp.topMargin;
        // With a parent 1080 wide and a right margin of 20, the right bound is 1060.
        parentRight = parent.getWidth() - ((rlp == null || ignoreMargin) ? 0 : rlp.rightMargin);
        parentBottom = parent.getHeight() - ((rlp == null || ignoreMargin) ? 0 : rlp.bottomMargin);

        // Only the first call records the start position, so later drags do not change where
        // resetPos returns.
        if (initPosX == NOT_SET) {
            initPosX = getX();
        }
        if (initPosY == NOT_SET) {
            initPosY = getY();
        }
    }

    private void init(float x, float y) {
        dX = getX() - x;
        dY = getY() - y;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // Do nothing
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (callback != null) {
            callback.onSingleTap();
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        if (disableFloating) {
            // With floating off, drags are refused, but taps still reach the callback.
            return false;
        }

        scroll(currentEvent.getRawX(), currentEvent.getRawY());

        return true;
    }

    private void scroll(float rawX, float rawY) {
        float x = dX + rawX;
        float y = dY + rawY;

        // Example: bounds 0 to 1000, width 200, dX -50 and finger at 950 give x = 900, clamped to
        // 800; dX then becomes -150, so moving back left moves the view at once.
        if (x < parentLeft) {
            x = parentLeft;
        } else if (x + getWidth() > parentRight) {
            x = parentRight - getWidth();
        }

        if (y < parentTop) {
            y = parentTop;
        } else if (y + getHeight() > parentBottom) {
            y = parentBottom - getHeight();
        }

        // Keep the touch offset in sync with the clamped position
        dX = x - rawX;
        dY = y - rawY;

        animate()
                .x(x)
                .y(y)
                .setDuration(0)
                .start();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Do nothing
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        // Do nothing
        return false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void fitToScreen() {
        // Init parent data
        initParentData();

        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();
        // -1 means that axis is inside the bounds and is left alone.
        float fx = -1;
        float fy = -1;

        if (x < parentLeft) {
            fx = parentLeft;
        } else if (x + width > parentRight) {
            fx = parentRight - width;
        }

        if (y < parentTop) {
            fy = parentTop;
        } else if (y + height > parentBottom) {
            fy = parentBottom - height;
        }

        // Only the axes that were out of bounds are moved, and nothing runs when both were inside.
        if (fx != -1 || fy != -1) {
            ViewPropertyAnimator vpa = animate();

            if (fx != -1) {
                vpa.x(fx);
            }

            if (fy != -1) {
                vpa.y(fy);
            }

            vpa.setDuration(0).start();
        }
    }

    public void resetPos() {
        // Does nothing until the start position has been recorded by a touch or by fitToScreen.
        if (initPosX != NOT_SET && initPosY != NOT_SET) {
            animate().x(initPosX).y(initPosY).setDuration(0).start();
        }
    }

    public interface Callback {
        void onSingleTap();
    }
}
