/*
 * Mirrors the background-to-foreground effect: the page moving off to the left shrinks into the
 * back, while pages to the right slide at full size. Scale and offset are both worked out from the
 * page position.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * ForegroundToBackgroundPageTransformer
 */
public class ForegroundToBackgroundPageTransformer extends BasePageTransformer {

    @Override
    public void transformPage(View page, float position) {
        final float height = page.getHeight();
        final float width = page.getWidth();

        // A page right of center keeps scale 1. A page to the left shrinks with distance: position
        // -0.4 gives 0.6. The min caps the scale at 1.
        final float scale = Math.min(position > 0 ? 1f : Math.abs(1f + position), 1f);

        page.setScaleX(scale);
        page.setScaleY(scale);
        // A centered pivot keeps the shrinking symmetrical.
        page.setPivotX(width * 0.5f);
        page.setPivotY(height * 0.5f);
        // Right of center, the offset is the full width times the position. Left of center it is a
        // quarter-width push the other way: -0.4 gives +0.1×width.
        page.setTranslationX(position > 0 ? width * position : -width * position * 0.25f);
    }
}
