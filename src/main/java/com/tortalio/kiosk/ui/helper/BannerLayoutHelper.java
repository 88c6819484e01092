/*
 * Drives a banner ViewPager with a dot indicator and a main-thread timer that auto-advances pages.
 * The caller builds it, calls findView with the layout, then an updateUI variant. On the UI thread
 * that fills bannersForUI (copies of the product banners plus an optional logo, or a given list),
 * builds a BannerAdapterNew, applies the transformer and scroll speed, and wires the TabLayout
 * dots. The timer posts disconnectCallback, and each run tries to move one page and re-posts
 * itself while the helper and activity are visible. onUserInteraction, onResume, onStop and page
 * selection restart, stop or steer the timer. A zoomed page stretches the next delay to 30 s after
 * a user interaction.
 */
package com.tortalio.kiosk.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortalio.kiosk.R;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.ui.ScreenSaverImageScaleType;
import com.tortalio.kiosk.model.ui.UIBannersModel;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.activity.BaseActivity;
import com.tortalio.kiosk.ui.adapter.BannerAdapterNew;
import com.tortalio.kiosk.ui.listener.IIconFileCallback;
import com.tortalio.kiosk.ui.transformer.BasePageTransformer;
import com.tortalio.kiosk.ui.transformer.VPTransformerType;
import com.tortalio.kiosk.ui.transformer.VPTransformerUtils;
import com.tortalio.kiosk.ui.view.CircularViewPager;
import com.tortalio.kiosk.ui.view.FixedSpeedScroller;
import com.tortalio.kiosk.ui.view.ScaleFactorSizeLayout;
import com.tortalio.kiosk.utils.ScaleFactorUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;

public class BannerLayoutHelper implements ViewPager.OnPageChangeListener {

    /**
     * Delay in ms used instead of the normal 4000 when the current page is zoomed and the user has
     * just interacted, giving them time before the page moves.
     */
    private static final long AUTO_SCROLL_TIME_WHEN_USER_INTERACT = 30000;

    private DBProductModel model;
    private ArrayList<DBImageModel> banners;
    private CircularViewPager vpBanners;
    private ScaleFactorSizeLayout slTabLayout;
    private TabLayout tabLayout;
    private BaseActivity activity;
    private View.OnClickListener onClickListener;
    private boolean visible;
    /**
     * Position auto scroll advances from; set by onPageSelected and autoScrollImages, and reset to
     * startIndex when the dots are rebuilt.
     */
    private int currentPos;
    /**
     * The list actually handed to the adapter; cleared and refilled by every updateUI and returned
     * as is by getUIImages.
     */
    private final ArrayList<DBImageModel> bannersForUI = new ArrayList<>();
    private Handler disconnectHandler;
    private Runnable disconnectCallback;
    private FragmentManager fm;
    private boolean isUserInteracted = false;
    private boolean isAllowZoom = false;
    private boolean isAddLogo = true;
    private BasePageTransformer transformer;
    /**
     * First real page index: 1 for a circular pager, 0 otherwise, because circular mode treats
     * index 0 and the last index as edge positions.
     */
    private int startIndex;
    private boolean isAllowClick = true;
    private int imageRatio = AppConstants.IMAGE_RATIO_TWO_TO_ONE;
    private ScreenSaverImageScaleType imageScale;
    private boolean smoothScroll;
    private boolean hideIndicator;
    /**
     * Copied from vpBanners.isEnable() in populateBanners; false until the first populate.
     */
    private boolean circular;

    public void setImageScale(ScreenSaverImageScaleType imageScale) {
        this.imageScale = imageScale;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
    }

    /**
     * Touches no views, so findView must run before any updateUI, since populateBanners uses
     * vpBanners and tabLayout.
     */
    public BannerLayoutHelper(BaseActivity activity, FragmentManager fm, DBProductModel model,
                              ArrayList<DBImageModel> banners, boolean visible) {
        this.fm = fm;
        setValues(activity, model, banners, visible);
        initAutoScrollHandler();
    }

    private void initAutoScrollHandler() {
        // Bound to the main looper, so the callback always runs on the UI thread whichever thread
        // schedules it.
        disconnectHandler = new Handler(Looper.getMainLooper());
        disconnectCallback = new Runnable() {
            @Override
            public void run() {
                // The runnable re-posts itself only from inside this check, so once either
                // visibility flag is false the chain stops until resetDisconnectTimer is called
                // again.
                if (visible && activity != null && activity.isActivityVisible()) {
                    autoScrollImages();
                    resetDisconnectTimer();
                }
            }
        };
    }

    /**
     * Only replaces state; the pages are rebuilt on the next updateUI.
     */
    public void setValues(BaseActivity activity, DBProductModel model, ArrayList<DBImageModel> banners, boolean visible) {
        this.activity = activity;
        this.model = model;
        this.banners = banners;
        this.visible = visible;
    }

    public void setAllowZoom(boolean allowZoom) {
        isAllowZoom = allowZoom;
    }

    public void setAllowClick(boolean allowClick) {
        isAllowClick = allowClick;
    }

    public void setAddLogo(boolean addLogo) {
        isAddLogo = addLogo;
    }

    public void setImageRatio(int imageRatio) {
        this.imageRatio = imageRatio;
    }

    /**
     * Removing the pending run first leaves at most one scheduled callback from this method. With
     * fewer than two pages nothing is scheduled and isUserInteracted stays set.
     */
    public void resetDisconnectTimer() {
        if (disconnectCallback != null && disconnectHandler != null) {
            disconnectHandler.removeCallbacks(disconnectCallback);
            if (bannersForUI != null && bannersForUI.size() >= 2) {
                if (isAllowZoom) {
                    boolean isZoomed = isZoomed();
                    // Example: page zoomed and the user just interacted gives 30000 ms; zoomed
                    // without interaction, or not zoomed, gives 4000 ms.
                    disconnectHandler.postDelayed(disconnectCallback, isZoomed && isUserInteracted ? AUTO_SCROLL_TIME_WHEN_USER_INTERACT : getSlideIntervalDelay());
                } else {
                    disconnectHandler.postDelayed(disconnectCallback, getSlideIntervalDelay());
                }
                // The interaction flag lasts for one scheduling only, so the next run falls back
                // to the 4 s interval.
                isUserInteracted = false;
            }
        }
    }

    /**
     * Asks the adapter about the currently shown item; returns false when there is no pager or the
     * adapter is another type.
     */
    private boolean isZoomed() {
        if (this.vpBanners != null) {
            PagerAdapter adapter = this.vpBanners.getAdapter();
            if (adapter instanceof BannerAdapterNew) {
                BannerAdapterNew bannerAdapter = (BannerAdapterNew) adapter;
                return bannerAdapter.isZoomed(this.vpBanners.getCurrentItem());
            }
        }
        return false;
    }

    private long getSlideIntervalDelay() {
        return 4000;
    }

    public void stopDisconnectTimer() {
        if (disconnectCallback != null && disconnectHandler != null) {
            disconnectHandler.removeCallbacks(disconnectCallback);
        }
    }

    public void findView(View mainLayout) {
        vpBanners = mainLayout.findViewById(R.id.banners);
        slTabLayout = mainLayout.findViewById(R.id.tab_layout_parent);
        tabLayout = mainLayout.findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);

        if (mainLayout != null) {
            Context context = mainLayout.getContext();
            if (context != null) {
                // Converts the dot width through the scale factor and rounds it, then uses it as
                // the first BoxSpace value for the margin on the scale wrapper if present, else on
                // the tab layout.
                int size = Math.round(ScaleFactorUtils.getSize(context, TypedValue.COMPLEX_UNIT_PX, mainLayout.getContext().getResources().getDimension(R.dimen.dot_width)));
                if (slTabLayout == null) {
                    BoxSpace dotMargin = new BoxSpace(size, 0);
                    ViewUtils.applyMargin(tabLayout, dotMargin);
                } else {
                    BoxSpace dotMargin = new BoxSpace(size, 0);
                    ViewUtils.applyMargin(slTabLayout, dotMargin);
                }
            }
        }
    }

    public void updateUI(IIconFileCallback iconFileCallback) {
        updateUI(VPTransformerType.NONE, iconFileCallback);
    }

    /**
     * Both steps run in one posted task, so the list is filled before the adapter reads it, and
     * getIconFile is also called on the UI thread.
     */
    public void updateUI(final VPTransformerType pageTransformerType, IIconFileCallback iconFileCallback) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addBanners(iconFileCallback);
                populateBanners(pageTransformerType);
            }
        });
    }

    public void updateUI(ArrayList<DBImageModel> paths) {
        updateUI(paths, VPTransformerType.NONE);
    }

    /**
     * Uses the given paths as the whole page list with no logo added; a null or empty list ends up
     * as the single placeholder page.
     */
    public void updateUI(final ArrayList<DBImageModel> paths, final VPTransformerType pageTransformerType) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannersForUI.clear();
                if (paths != null && !paths.isEmpty()) {
                    bannersForUI.addAll(paths);
                }
                populateBanners(pageTransformerType);
            }
        });
    }

    /**
     * Adds clone() of each banner rather than the source objects. The logo is appended when logos
     * are wanted or there are no banners, provided the model has one and a callback was given.
     */
    private void addBanners(IIconFileCallback iconFileCallback) {
        bannersForUI.clear();
        if (banners != null) {
            for (DBImageModel ref : banners) {
                bannersForUI.add(ref.clone());
            }
        }
        if ((isAddLogo || bannersForUI.isEmpty()) && model.hasLogo() && iconFileCallback != null) {
            DBImageModel image = iconFileCallback.getIconFile(model.icon_file_id);
            bannersForUI.add(image);
        }
    }

    private void populateBanners(VPTransformerType pageTransformerType) {
        int pageCount = getPageCount();
        boolean shouldAllowToGoNext = true;
        // An empty list gets one blank page so the pager always has something to show, and
        // shouldAllowToGoNext=false forces zoom and click off for it.
        if (pageCount == 0) {
            // placeholder page: no zoom or click on it
            DBImageModel dummy = new DBImageModel();
            bannersForUI.add(dummy);
            shouldAllowToGoNext = false;
        }
        if (getPageCount() > 0) {
            UIBannersModel uiBannersModel = new UIBannersModel(activity, bannersForUI, activity.mPageTitle, activity.getThemeBGColor(), activity.getThemeTextColor());
            if (vpBanners instanceof CircularViewPager) {
                circular = vpBanners.isEnable();
                // Circular mode starts on index 1, skipping the edge position at 0.
                startIndex = circular ? 1 : 0;
            }
            // With no scale type set, FIT is used.
            BannerAdapterNew bannerAdapter = new BannerAdapterNew(fm, uiBannersModel, shouldAllowToGoNext ? isAllowZoom : false, shouldAllowToGoNext ? isAllowClick : false, imageScale == null ? ScreenSaverImageScaleType.FIT.getType() : imageScale.getType(), circular);
            vpBanners.setAdapter(bannerAdapter);
            transformer = VPTransformerUtils.setTransformer(vpBanners, pageTransformerType);
            FixedSpeedScroller.setScroller(vpBanners, transformer == null ? AppConstants.VIEW_PAGER_DEFAULT_ANIMATION_SPEED : transformer.getAnimationTime());
            if (vpBanners instanceof CircularViewPager) {
                vpBanners.setPageTransformer(transformer);
            }
            // Removing before adding keeps repeated updateUI calls from registering this helper
            // twice.
            vpBanners.removeOnPageChangeListener(this);
            vpBanners.addOnPageChangeListener(this);
            tabLayout.setupWithViewPager(vpBanners, true);
            // The rebuilt pager starts a fresh 4 s countdown regardless of earlier interaction.
            isUserInteracted = false;
            resetDisconnectTimer();
            int totalTabs = tabLayout.getTabCount();
            // Circular pagers need 4 tabs because two are edge positions, linear ones need 2; e.g.
            // a circular pager with 3 tabs has one real page, so the dots are hidden.
            if (totalTabs < (circular ? 4 : 2) || hideIndicator) {
                if (slTabLayout == null) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    slTabLayout.setVisibility(View.GONE);
                }
            } else {
                if (slTabLayout == null) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    slTabLayout.setVisibility(View.VISIBLE);
                }
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                for (int i = 0; i < totalTabs; i++) {
                    final TabLayout.Tab tab = tabLayout.getTabAt(i);
                    View tabView;
                    // Edge tabs in circular mode get a bare View with no dot, and the empty click
                    // listener takes taps on that view.
                    if (circular && (i == 0 || i == (totalTabs - 1))) {
                        tabView = new View(activity);
                        tabView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        tabView = layoutInflater.inflate(R.layout.layout_dot_imageview, null, false);
                        ImageView dotsImageView = tabView.findViewById(R.id.image_view);
                        setDotDrawable(dotsImageView, false);
                    }
                    tab.setCustomView(tabView);
                }
                // Highlights the dot of the first real page, which the pager starts on.
                currentPos = startIndex;
                TabLayout.Tab tab = tabLayout.getTabAt(currentPos);
                setDotDrawable(tab, true);

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        setDotDrawable(tab, true);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        setDotDrawable(tab, false);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        }
    }

    private void setDotDrawable(TabLayout.Tab tab, boolean select) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            ImageView dotsImageView = tabView.findViewById(R.id.image_view);
            setDotDrawable(dotsImageView, select);
        }
    }

    /**
     * Both dot states are tinted with the theme background colour; only the shape drawable
     * differs.
     */
    private void setDotDrawable(ImageView dotsImageView, boolean select) {
        if (dotsImageView != null) {
            dotsImageView.setImageDrawable(ContextCompat.getDrawable(activity, select ? R.drawable.shape_select_item_dots : R.drawable.shape_non_select_item_dots));
            dotsImageView.setColorFilter(activity.getThemeBGColor());
        }
    }

    private void autoScrollImages() {
        // Needs at least 4 adapter items, so a linear pager with 2 or 3 pages never auto-advances.
        if (vpBanners == null || vpBanners.getAdapter() == null || vpBanners.getAdapter().getCount() < 4) {
            return;
        }
        currentPos = currentPos + 1;
        // Wraps past the last real page. Example: circular with 6 items and startIndex 1 goes from
        // 4 to 5, and since 5 >= 6-1 it returns to 1; a linear pager with 4 items goes from 3 to
        // 0.
        if (currentPos >= vpBanners.getAdapter().getCount() - startIndex) {
            currentPos = startIndex;
        }
        // Keeps circular mode off index 0; for the linear pager -1 is the floor, so 0 passes.
        if (currentPos > (circular ? 0 : -1) && currentPos < vpBanners.getAdapter().getCount() - startIndex) {
            if (activity != null && activity.isActivityVisible()) {
                if (currentPos == startIndex) {
                    // to nullify scroll forward behavior like next images come from next to next images in case circular
                    if (circular && transformer != null) {
                        // The transformer is removed for the jump back to the start and restored
                        // afterwards, so the wrap happens without its page animation.
                        VPTransformerUtils.setPageTransformer(vpBanners, null);
                    }
                    // The wrap jump in circular mode is never animated; a linear pager animates
                    // only if smoothScroll is set.
                    vpBanners.setCurrentItem(currentPos, circular ? false : smoothScroll);
                    if (circular && transformer != null) {
                        VPTransformerUtils.setPageTransformer(vpBanners, transformer);
                    }
                } else {
                    // Moves one page right with the pager's own scroll, so the transformer
                    // animation plays.
                    vpBanners.arrowScroll(View.FOCUS_RIGHT);
                }
            }
        }
    }

    private int getPageCount() {
        if (bannersForUI == null || bannersForUI.isEmpty()) return 0;
        return bannersForUI.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        // Tracking the selected page lets auto scroll continue from a page the user swiped to.
        this.currentPos = i;
        int totalPages = this.getPageCount();
        // Zoom is reset only when there is more than one page.
        if (totalPages > 1) {
            resetZoom(i);
        }
    }

    /**
     * In circular mode only interior positions are reset: 0 and the last index are not real
     * banners. A linear pager resets every page.
     */
    private void resetZoom(int i) {
        // Example: circular with 5 items resets positions 1 to 3 only.
        if (vpBanners != null && vpBanners.getAdapter() != null && (!circular || i > 0 && i < vpBanners.getAdapter().getCount() - 1)) {
            PagerAdapter adapter = vpBanners.getAdapter();
            if (adapter instanceof BannerAdapterNew) {
                BannerAdapterNew bannerAdapter = (BannerAdapterNew) adapter;
                bannerAdapter.resetImageZoom(i);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void onUserInteraction() {
        // The flag is set even when returning early; the next resetDisconnectTimer that schedules
        // a run reads and clears it.
        isUserInteracted = true;
        if (model == null || banners == null || banners.isEmpty()) {
            return;
        }
        resetDisconnectTimer();
    }

    public void onResume() {
        resetDisconnectTimer();
    }

    public void onStop() {
        stopDisconnectTimer();
    }

    public ArrayList<DBImageModel> getUIImages() {
        // Returns the live list, so changes by the caller affect the pages the next populate uses.
        return bannersForUI;
    }
}
