/*
 * Rotates pages about their vertical axis around the shared edge at mid-height, so adjacent pages
 * fold outward like the faces of a cube seen from outside.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

import com.tortalio.kiosk.constant.AppConstants;

/**
 * CubeOutPageTransformer
 */
public class CubeOutPageTransformer extends BasePageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // A page left of center pivots on its right edge and a page on the right pivots on its
        // left, so both turn about the edge they share.
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        // Position -0.5 gives -45°, and the sign follows the position.
        view.setRotationY(90f * position);
    }

    /**
     * Returns the same constant as BasePageTransformer, so the timing matches the default.
     */
    @Override
    public int getAnimationTime() {
        return AppConstants.VIEW_PAGER_DEFAULT_ANIMATION_SPEED;
    }
}
