package com.tortalio.kiosk.ui.transformer;

import android.view.View;

/**
 * TabletPageTransformer
 */
public class TabletPageTransformer extends BasePageTransformer {

    private static final float MAX_ROTATION = 30f;

    @Override
    public void transformPage(View page, float position) {
        // Pages turn about their centre like panels, up to MAX_ROTATION degrees one page away.
        float rotation = (position < 0 ? MAX_ROTATION : -MAX_ROTATION) * Math.abs(Math.max(-1f, Math.min(1f, position)));
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(rotation);
        page.setAlpha(position < -1f || position > 1f ? 0f : 1f);
    }
}
