/*
 * Pages banner images by creating one BannerImageFragment per image, each with the shared zoom,
 * click and scale settings. The page count given to the base adapter is the image list size, or 0
 * when the model or its list is null. The zoom helpers look up the fragment at a position and
 * forward the call to it.
 */
package com.tortalio.kiosk.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortalio.kiosk.model.ui.UIBannersModel;
import com.tortalio.kiosk.ui.fragment.BannerImageFragment;

public class BannerAdapterNew extends LayoutPagerAdapterNew {

    private UIBannersModel uiBanners;

    private final boolean isAllowZoom;
    private final boolean isAllowClick;
    private final String imageScale;

    public BannerAdapterNew(FragmentManager fm, UIBannersModel data, boolean isAllowZoom,
                            boolean isAllowClick, String imageScale, boolean infinite) {
        super(
                fm, (data == null || data.images == null) ? 0 : data.images.size(),
                infinite);

        this.uiBanners = data;
        this.isAllowZoom = isAllowZoom;
        this.isAllowClick = isAllowClick;
        this.imageScale = imageScale;
    }

    @Override
    protected Fragment getFragment(int position) {
        return BannerImageFragment.newInstance(position, uiBanners.images.get(position), isAllowZoom, isAllowClick, imageScale);
    }

    public void resetImageZoom(int position) {
        Fragment fragment = getCurrentFragment(position);
        if (fragment instanceof BannerImageFragment) {
            ((BannerImageFragment) fragment).resetImageZoom();
        }
    }

    /**
     * Reports false whenever the fragment at that position is missing or of another type.
     */
    public boolean isZoomed(int position) {
        boolean isZooming = false;

        Fragment fragment = getCurrentFragment(position);
        if (fragment instanceof BannerImageFragment) {
            isZooming = ((BannerImageFragment) fragment).isZoomed();
        }

        return isZooming;
    }
}
