/*
 * Flips pages half a turn about the horizontal axis through their center, with the page hidden
 * once it has turned past edge-on.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * FlipVerticalPageTransformer
 */
public class FlipVerticalPageTransformer extends BasePageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The negated factor turns the page the opposite way from the horizontal flip: position
        // 0.25 gives -45° about the X axis.
        final float rotation = -180f * position;
        // Alpha is 0 beyond ±90°, that is for |position| > 0.5, so only the half-turn facing the
        // viewer is visible.
        page.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationX(rotation);
    }

    @Override
    public int getAnimationTime() {
        // Overrides the shared default with 2400 for this flip.
        return 2400;
    }
}
