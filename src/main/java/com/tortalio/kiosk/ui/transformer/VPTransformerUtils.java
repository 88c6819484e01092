/*
 * Turns a VPTransformerType into a new transformer instance and installs it on a ViewPager.
 * Callers get the instance back, or null when nothing was installed. RANDOM resolves to a concrete
 * type through VPTransformerType.getRandomArray and then re-enters the same method, so
 * setTransformer and setPageTransformer are the single path by which transformers reach the pager.
 */
package com.tortalio.kiosk.ui.transformer;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Random;

/**
 * VPTransformerUtils
 */
public class VPTransformerUtils {

    /**
     * Static helpers only, so instances are blocked.
     */
    private VPTransformerUtils(){}

    /**
     * The returned instance lets the caller read getAnimationTime for the animation it chose.
     */
    public static BasePageTransformer setTransformer(ViewPager viewPager, VPTransformerType type){
        // A missing pager returns null before the type is examined.
        if (viewPager == null){
            return null;
        }

        // Stays null for NONE, so no transformer is installed for it.
        BasePageTransformer pageTransformer = null;
        switch (type){
            case CUBE_IN:
                pageTransformer = new CubeInPageTransformer();
                break;
            case CUBE_OUT:
                pageTransformer = new CubeOutPageTransformer();
                break;
            case DEPTH:
                pageTransformer = new DepthPageTransformer();
                break;
            case FLIP_HORIZONTAL:
                pageTransformer = new FlipHorizontalPageTransformer();
                break;
            case FLIP_VERTICAL:
                pageTransformer = new FlipVerticalPageTransformer();
                break;
            case ROTATE_UP:
                pageTransformer = new RotateUpPageTransformer();
                break;
            case ROTATE_DOWN:
                pageTransformer = new RotateDownPageTransformer();
                break;
            case ZOOM_IN:
                pageTransformer = new ZoomInTransformer();
                break;
            case ZOOM_OUT:
                pageTransformer = new ZoomOutPageTransformer();
                break;
            case TABLET:
                pageTransformer = new TabletPageTransformer();
                break;
            case FOREGROUND_TO_BACKGROUND:
                pageTransformer = new ForegroundToBackgroundPageTransformer();
                break;
            case BACKGROUND_TO_FOREGROUND:
                pageTransformer = new BackgroundToForegroundPageTransformer();
                break;
            // Picks uniformly from the flagged types and recurses once. RANDOM is not in the pool,
            // so the recursion cannot repeat. If the pick is NONE, the result is null and nothing
            // is installed.
            case RANDOM:
                ArrayList<VPTransformerType> typeArray = VPTransformerType.getRandomArray();
                if (typeArray!=null && !typeArray.isEmpty()){
                    VPTransformerType randomType = typeArray.get(new Random().nextInt(typeArray.size()));
                    return setTransformer(viewPager, randomType);
                }
                // Only reached when the pool is empty, and the method then returns null.
                break;
            case NONE:
            default:
                break;
        }
        // Without a transformer, the pager is left with whatever transformer it already had.
        if (pageTransformer != null){
            setPageTransformer(viewPager, pageTransformer);
        }
        return pageTransformer;
    }

    /**
     * Passes true for reverse drawing order, so the pager draws pages from last to first while the
     * transformer runs.
     */
    public static void setPageTransformer(ViewPager viewPager, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }
}
