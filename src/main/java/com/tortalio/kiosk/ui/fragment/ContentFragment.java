/*
 * Base class for content screens that adds a back button and an outer margin on top of
 * BackgroundImageFragment. findView looks up the back controls and applies the root margin,
 * configView tints the back button and sets its visibility, and setListener routes its clicks to
 * handleBack. Subclasses change the behaviour by overriding hasRootLayoutMargin and isShowBack,
 * and both visibility and back handling depend on handleActionCallback.
 */
package com.tortalio.kiosk.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.utils.ViewUtils;

public abstract class ContentFragment
        extends BackgroundImageFragment {
    protected RelativeLayout flBack;
    protected ImageView ivBack;

    protected void findView(View rootView) {
        super.findView(rootView);

        flBack = rootView.findViewById(R.id.back_layout);
        ivBack = rootView.findViewById(R.id.back);

        // The margin is applied during findView, so the root view must already be assigned by the
        // time super.findView returns.
        setRootLayoutMargin();
    }

    protected void setRootLayoutMargin() {
        if(hasRootLayoutMargin()) {
            // getDimension returns a float pixel size for the current density, rounded here to
            // whole pixels for the margin on all four sides.
            int spacePx = Math.round(mContext.getResources().getDimension(R.dimen.space_4));
            BoxSpace boxSpace = new BoxSpace(spacePx);
            ViewUtils.applyMargin(view, boxSpace);
        }
    }

    protected void configView() {
        super.configView();

        setRootViewClipProperties();

        // Layouts without back controls skip all back-button styling; both views must be present.
        if(flBack != null && ivBack != null) {
            ViewUtils.setColorFilterOnDrawable(flBack.getBackground(), getThemeBGColor());

            // Uses the AppCompat back-arrow drawable, tinted with the theme text colour over a
            // background tinted with the theme background colour.
            ivBack.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            ivBack.setColorFilter(getThemeTextColor());

            setBackBtnVisibility(isShowBack());
        }
    }

    protected void setRootViewClipProperties() {
        ViewUtils.setClipProperties(mContext, view);
    }

    public void setListener() {
        super.setListener();

        if(flBack != null) {
            flBack.setOnClickListener(v -> handleBack());
        }
    }

    /**
     * flBack is not checked for null here; configView calls this only inside its null check.
     */
    protected void setBackBtnVisibility(boolean visible) {
        if(visible) {
            flBack.setVisibility(View.VISIBLE);
        } else {
            flBack.setVisibility(View.GONE);
        }
    }

    /**
     * With no callback the back button stays hidden; otherwise the callback decides.
     */
    protected boolean isShowBack() {
        if(handleActionCallback == null) {
            return false;
        }
        return handleActionCallback.isShowBack();
    }

    /**
     * Forwards the press only when a callback exists and it still reports that back should show.
     */
    protected void handleBack() {
        if(handleActionCallback == null) {
            return;
        }
        boolean backBtnVisibility = isShowBack();
        if(backBtnVisibility) {
            handleActionCallback.onFragmentBackPressed();
        }
    }

    /**
     * Defaults to true; subclasses return false to keep the root view without the 4-step margin.
     */
    protected boolean hasRootLayoutMargin() {
        return true;
    }
}
