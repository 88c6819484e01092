/*
 * Moves pages through a swipe by zooming the incoming page up from the back while the outgoing
 * page slides away at full size. Scale and horizontal offset both come from the page's position,
 * where 0 is centered and ±1 is one page away.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * BackgroundToForegroundPageTransformer
 */
public class BackgroundToForegroundPageTransformer extends BasePageTransformer {

    @Override
    public void transformPage(View page, float position) {
        final float height = page.getHeight();
        final float width = page.getWidth();

        // A page left of center keeps scale 1. A page to the right shrinks with distance: position
        // 0.4 gives 0.6. The min caps the scale at 1 when the distance passes 2.
        final float scale = Math.min(position < 0 ? 1f : Math.abs(1f - position), 1f);

        page.setScaleX(scale);
        page.setScaleY(scale);
        // Pivot at the page center so the scaling shrinks toward the middle rather than toward a
        // corner.
        page.setPivotX(width * 0.5f);
        page.setPivotY(height * 0.5f);
        // Left of center, the offset grows with the full width: -0.5 gives -0.5×width. Right of
        // center it runs at a quarter of the width the other way: 0.4 gives -0.1×width.
        page.setTranslationX(position < 0 ? width * position : -width * position * 0.25f);
    }
}
