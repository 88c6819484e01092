/*
 * Swings pages like a pendulum hung from the top center, tilting by an angle that grows with the
 * distance from center.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * RotateDownPageTransformer
 */
public class RotateDownPageTransformer extends BasePageTransformer {

    /**
     * Degrees of tilt per page of distance.
     */
    private static final float ROTATION = -15.0f;

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        // Pivot at the top center, so the bottom edge sweeps sideways.
        page.setPivotY(0);
        // Clears any horizontal offset left on the view, so only the rotation shapes the motion.
        page.setTranslationX(0);
        // Position 1 gives -15° and position -1 gives +15°.
        page.setRotation(ROTATION * position);
    }
}
