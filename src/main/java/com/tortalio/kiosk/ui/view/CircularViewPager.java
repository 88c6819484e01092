/*
 * Turns a ViewPager into an endless loop. Once an adapter with more than two pages is set, the
 * pager starts on page 1. A page-change listener then waits 200 ms after either end page is
 * selected and jumps, without animation, to the matching inner page. Any transformer given through
 * setPageTransformer is taken off for that jump and put back after it. The disable XML attribute
 * turns all of this off.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.ui.transformer.VPTransformerUtils;

public class CircularViewPager extends ViewPager {

    private ViewPager.PageTransformer pt;
    /**
     * Fixed at construction from the disable attribute; when false, setAdapter never attaches the
     * looping listener.
     */
    private final boolean enable;

    public CircularViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CircularViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CircularViewPager);
        boolean disable = ta.getBoolean(R.styleable.CircularViewPager_disable, false);
        this.enable = !disable;
        ta.recycle();

        if (!disable) {
            // Only looping pagers hide the overscroll effect and keep one page built on each side
            // of the current one.
            this.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
            this.setOffscreenPageLimit(1);
        }
    }


    private final CircularViewPagerListener circularListener = new CircularViewPagerListener();

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // Looping needs more than two pages. With count 5, page 4 jumps to 1 and page 0 jumps to
        // 3.
        // One listener serves every adapter, so setting another does not add a second.
        this.removeOnPageChangeListener(circularListener);
        if (enable && adapter != null && adapter.getCount() > 2) {
            this.addOnPageChangeListener(circularListener);
            // Starts on the first inner page, so a swipe back still reaches page 0 and wraps.
            this.setCurrentItem(1);
        }
    }

    /**
     * Only stores the transformer for setPageCurrentPos; this one-argument method does not hand it
     * to the pager itself.
     */
    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        this.pt = transformer;
    }

    public boolean isEnable() {
        return enable;
    }

    private void setPageCurrentPos(int index) {
        if (pt != null) {
            VPTransformerUtils.setPageTransformer(this, null);
        }

        // false means no scroll animation; the jump fires onPageSelected again, but an inner
        // position leaves loopCurrentItem with nothing to do.
        this.setCurrentItem(index, false);

        if (pt != null) {
            VPTransformerUtils.setPageTransformer(this, pt);
        }
    }

    private class CircularViewPagerListener implements OnPageChangeListener {
        private static final int DELAY = 200;

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing ...
        }

        public void onPageSelected(int position) {
            CircularViewPager.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loopCurrentItem(position);
                }
            }, DELAY);
        }

        public void onPageScrollStateChanged(int state) {
            // Do nothing ...
        }

        private void loopCurrentItem(int position) {
            // The adapter may have been cleared while the jump waited.
            if (CircularViewPager.this.getAdapter() == null) return;
            int count = CircularViewPager.this.getAdapter().getCount();
            if (position == count - 1) {
                setPageCurrentPos(1);
            } else if (position == 0) {
                setPageCurrentPos(count - 2);
            }
        }
    }
}
