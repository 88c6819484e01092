/*
 * Manages a circular icon that exists in two copies, a plain layout and a badged one. Every
 * styling, click and visibility call goes to whichever copy hasBadge selects. The badge is a count
 * bubble shown only for positive counts and only while the selected icon layout is visible. Call
 * findView first, then setHasBadge before configView so the right copy gets styled.
 */
package com.tortalio.kiosk.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.utils.ScaleFactorUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class CircleIconHelper {

    private RelativeLayout rlIcon;
    private RelativeLayout rlIconBadge;
    private ImageView ivIcon;
    private ImageView ivIconBadge;

    private ViewGroup lBadge;
    private AppCompatTextView tvBadge;

    /**
     * Defaults to false, so the plain icon layout is the active one until setHasBadge(true) is
     * called.
     */
    private boolean hasBadge;

    public void findView(View parent) {

        rlIcon = parent.findViewById(R.id.icon_layout_main);
        ivIcon = rlIcon.findViewById(R.id.icon);

        rlIconBadge = parent.findViewById(R.id.icon_layout_main_badge);
        ivIconBadge = rlIconBadge.findViewById(R.id.icon);

        lBadge = parent.findViewById(R.id.badge_layout);
        tvBadge = parent.findViewById(R.id.badge);

    }

    public void setHasBadge(boolean hasBadge) {
        this.hasBadge = hasBadge;

        // Exactly one of the two layouts ends up visible; the other is set to gone.
        if (hasBadge) {
            rlIcon.setVisibility(View.GONE);
            rlIconBadge.setVisibility(View.VISIBLE);
        } else {
            rlIcon.setVisibility(View.VISIBLE);
            rlIconBadge.setVisibility(View.GONE);
        }
    }

    public void configView(Context context, int iconRes, int bgColor, int iconColor) {
        ViewUtils.setColorFilterOnDrawable(getRl().getBackground(), bgColor);

        getIvIcon().setImageResource(iconRes);
        getIvIcon().setColorFilter(iconColor);

        configViewBadgeCount();
    }

    public void configViewBadgeCount() {
        // The badge views can be absent from the parent layout, in which case all badge calls
        // return here without effect.
        if (lBadge == null || tvBadge == null)
            return;

        // BACKGROUND COLOR
        ViewUtils.setThemeColor(lBadge, Color.RED, Color.WHITE);

        // TEXT COLOR
        tvBadge.setTextColor(Color.WHITE);

        // Resetting to zero hides the badge only if the active icon layout is visible at this
        // moment; otherwise the badge keeps whatever state it had.
        setBadgeCount(0);
    }

    public void setBadgeCount(int count) {
        setBadgeCount(count, 0);
    }

    public void setBadgeCount(int count, float textSize) {
        if (lBadge == null || tvBadge == null)
            return;

        // While the active icon is not visible, count updates are dropped and are not replayed
        // when it is shown again.
        if (getRl().getVisibility() != View.VISIBLE)
            return;

        // For example, 0 or -2 hides the badge, while 5 shows it with the text "5".
        if (count < 1) {
            lBadge.setVisibility(View.GONE);
            return;
        }

        // A textSize of 0, which the one-argument overload passes, keeps the badge's current text
        // size.
        if (textSize > 0) {
            ScaleFactorUtils.setTextSize(tvBadge.getContext(), tvBadge, textSize);
        }

        lBadge.setVisibility(View.VISIBLE);
        tvBadge.setText(String.valueOf(count));
    }

    private RelativeLayout getRl() {
        return hasBadge ? rlIconBadge : rlIcon;
    }

    public ImageView getIvIcon() {
        return hasBadge ? ivIconBadge : ivIcon;
    }

    public void setListener(View.OnClickListener listener) {
        getRl().setOnClickListener(listener);
    }

    public void setBackground(Drawable drawable) {
        getRl().setBackground(drawable);
    }

    public void hide() {
        getRl().setVisibility(View.GONE);
    }

    public void show() {
        getRl().setVisibility(View.VISIBLE);
    }

}
