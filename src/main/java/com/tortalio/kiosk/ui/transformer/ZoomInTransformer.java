/*
 * Zooms pages down as they leave the center and fades them out once they are more than one page
 * away. Scale and alpha both come from the page position.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * ZoomInTransformer
 */
public class ZoomInTransformer extends BasePageTransformer {

    public static final float MAX_ROTATION = 90.0f;

    @Override
    public void transformPage(View page, float position) {
        // Scale is 1 minus the distance from center for |position| ≤ 1: position -0.5 or 0.5 gives
        // 0.5, and 0 gives 1.
        final float zoom = position < 0 ? position + 1f : Math.abs(1f - position);
        page.setScaleX(zoom);
        page.setScaleY(zoom);
        // A centered pivot shrinks the page toward its middle.
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        // Pages beyond ±1 get alpha 0. At center, zoom 1 gives alpha 1.
        page.setAlpha(position < -1f || position > 1f ? 0f : 1f - (zoom - 1f));
    }
}
