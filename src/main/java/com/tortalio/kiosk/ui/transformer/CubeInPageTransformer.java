/*
 * Rotates each page about its vertical axis around an edge at the top, so pages turn like faces of
 * a cube during a swipe.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * CubeInPageTransformer
 */
public class CubeInPageTransformer extends BasePageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Pages right of center hinge on their left edge, and the others on their right edge.
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        // Position 0.5 gives -45°. Position ±1 gives a quarter turn.
        view.setRotationY(-90f * position);
    }
}
