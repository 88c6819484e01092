package com.tortalio.kiosk.ui.transformer;

import androidx.viewpager.widget.ViewPager;

/**
 * BasePageTransformer
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    /**
     * Duration in milliseconds. Subclasses override it where their motion needs longer.
     */
    public int getAnimationTime(){
        return 1600;
    }
}
