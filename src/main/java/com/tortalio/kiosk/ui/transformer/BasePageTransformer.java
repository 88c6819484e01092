/*
 * Base type for every pager transformer here, adding an animation time that callers can read next
 * to the transform itself.
 */
package com.tortalio.kiosk.ui.transformer;

import androidx.viewpager.widget.ViewPager;

import com.tortalio.kiosk.constant.AppConstants;

/**
 * BasePageTransformer
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    /**
     * Default duration from AppConstants. Subclasses override it, as the flip transformers do with
     * 2400.
     */
    public int getAnimationTime(){
        return AppConstants.VIEW_PAGER_DEFAULT_ANIMATION_SPEED;
    }
}
