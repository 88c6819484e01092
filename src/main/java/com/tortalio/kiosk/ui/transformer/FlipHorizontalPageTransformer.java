/*
 * Flips pages half a turn about the vertical axis through their center, with the page hidden once
 * it has turned past edge-on.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * FlipHorizontalPageTransformer
 */
public class FlipHorizontalPageTransformer extends BasePageTransformer {

    @Override
    public void transformPage(View page, float position) {
        final float rotation = 180f * position;
        // Alpha is 0 once the rotation passes ±90°, that is for |position| > 0.5, so a page's back
        // face is never drawn. Position 0.3 gives 54° and stays visible.
        page.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(rotation);
    }

    @Override
    public int getAnimationTime() {
        // Overrides the shared default with 2400 for this flip.
        return 2400;
    }
}
