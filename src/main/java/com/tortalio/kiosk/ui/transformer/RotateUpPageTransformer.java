/*
 * Tilts pages around their bottom center, so they fan out above a fixed point at the bottom edge
 * as they move away from center.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * RotateUpPageTransformer
 */
public class RotateUpPageTransformer extends BasePageTransformer {

    /**
     * Base tilt in degrees, which the transform scales further.
     */
    private static final float ROTATION = -15.0f;

    @Override
    public void transformPage(View page, float position) {
        final float width = page.getWidth();
        final float height = page.getHeight();

        page.setPivotX(width * 0.5f);
        // Pivot at the bottom center, so the top edge sweeps.
        page.setPivotY(height);
        // -15 × -1.25 makes 18.75° per page: position 1 gives 18.75° and -1 gives -18.75°, the
        // opposite direction from the rotate-down transformer.
        page.setRotation(ROTATION * position * -1.25f);
    }
}
