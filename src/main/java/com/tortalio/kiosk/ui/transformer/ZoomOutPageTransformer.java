/*
 * A page more than one position from the centre is hidden. Otherwise scale is 1 − |position| but
 * never below MIN_SCALE, and alpha rises linearly from MIN_ALPHA at MIN_SCALE to 1 at full size.
 * For example, position 0.1 gives scale 0.9 and alpha 0.5 + (0.05/0.15)·0.5 ≈ 0.67, while any
 * position from 0.15 to 1 gives 0.85 and 0.5.
 */
package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * ZoomOutPageTransformer
 */
public class ZoomOutPageTransformer extends BasePageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1f || position > 1f) {
            page.setAlpha(0f);
            return;
        }
        // Pages shrink towards MIN_SCALE and fade towards MIN_ALPHA as they leave the centre.
        float scale = Math.max(MIN_SCALE, 1f - Math.abs(position));
        float verticalMargin = page.getHeight() * (1f - scale) / 2f;
        float horizontalMargin = page.getWidth() * (1f - scale) / 2f;
        // Pulls the shrunken page back towards the centre by its horizontal margin, less half the
        // vertical margin.
        page.setTranslationX(position < 0 ? horizontalMargin - verticalMargin / 2f : -horizontalMargin + verticalMargin / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
    }
}
