/*
 * Scroller that ignores any requested duration and runs every scroll for its own fixed time, 5000
 * ms unless changed. setScroller uses reflection to put a new instance into a ViewPager's private
 * mScroller, so each page change in that pager takes the given time.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedSpeedScroller extends Scroller {

    private int mDuration = 5000;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setDuration(int time) {
        mDuration = time;
    }

    public static void setScroller(ViewPager vp, int duration) {
        // Durations under 1 ms are ignored, and the pager keeps its current scroller.
        if (duration < 1) {
            return;
        }

        try {
            Field mScroller = ViewPager .class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // Built with only a context, so it uses the Scroller default interpolator.
            FixedSpeedScroller scrollerController = new FixedSpeedScroller(vp.getContext());
            scrollerController.setDuration(duration);
            // If reflection fails, the exception is dropped and the pager is left as it was.
            mScroller.set(vp, scrollerController);
        } catch (NoSuchFieldException
                | IllegalArgumentException
                | IllegalAccessException e) {

        }
    }
}
