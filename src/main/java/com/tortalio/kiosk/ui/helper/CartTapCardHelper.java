/*
 * Drives a modal scan-tag card. findView looks up the overlay and its card parts and sets the
 * inner margin. configView paints them with the theme colors and wires the close button, and show
 * and hide toggle the overlay. While it is shown, the text-input callback passed to show is
 * registered on the kiosk's textInputCallbacks and kept in a field, so hide can unregister that
 * same object. findView must run before configView, which reads the fields without null checks;
 * show and hide do nothing until findView has run.
 */
package com.tortalio.kiosk.ui.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.VirtuSupplyKiosk;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.listener.ITextInputCallback;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;
import com.tortalio.kiosk.ui.view.ClipViewGroup;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class CartTapCardHelper {
    private RelativeLayout rlScanTag;
    private View vScanTag;
    private CardView cardView;
    private ClipViewGroup clipViewGroup;
    private View childLayout;
    private LinearLayoutCompat llHeader;
    private TextView tvHeader;
    private TextView tvClose;

    /**
     * Overwritten by every show call, even with null, and read by hide, so hide only unregisters
     * the callback from the latest show.
     */
    private ITextInputCallback iTextInputCallback;

    public void findView(View parent) {
        rlScanTag = parent.findViewById(R.id.scan_tag_layout);
        vScanTag = parent.findViewById(R.id.v_scan_tag);
        cardView = vScanTag.findViewById(R.id.card_view);
        clipViewGroup = vScanTag.findViewById(R.id.clip_view);
        childLayout = vScanTag.findViewById(R.id.child_layout);
        llHeader = vScanTag.findViewById(R.id.header_layout);
        tvHeader = vScanTag.findViewById(R.id.label_header);
        tvClose = vScanTag.findViewById(R.id.close);

        // Resource dimensions are float pixels; rounding gives the whole-pixel value the BoxSpace
        // margin is built from.
        int spacing = Math.round(vScanTag.getResources().getDimension(R.dimen.space_4));
        BoxSpace margin = new BoxSpace(spacing);
        ViewUtils.applyMargin(childLayout, margin);
    }

    public void configView(Context context, VirtuSupplyKiosk kiosk, IThemeColorCallback callback, View.OnClickListener onClickCloseListener) {
        int themeBgColor = callback.getThemeBGColor();
        int themeTextColor = callback.getThemeTextColor();


        // BACKGROUND COLOR
        cardView.setCardBackgroundColor(themeBgColor);

        ViewUtils.setClipProperties(context, clipViewGroup);


        // CHILD LAYOUT BACKGROUND COLOR
        childLayout.setBackgroundColor(themeTextColor);

        // HEADER
        llHeader.setBackgroundColor(themeBgColor);
        tvHeader.setTextColor(themeTextColor);

        // CLOSE BUTTON
        ViewUtils.setThemeProperty(tvClose, LocalizeStringUtils.getString(context, R.string.txt_close), themeBgColor, themeTextColor,
                v -> {
                    // hide runs before the caller's listener, so when that listener fires the
                    // overlay is already gone and the input callback unregistered; a null listener
                    // just closes.
                    hide(kiosk);
                    if (onClickCloseListener != null)
                        onClickCloseListener.onClick(v);
                });


        // Giving the overlay a click listener makes it clickable, so taps on it are consumed here
        // instead of reaching the views behind it.
        rlScanTag.setOnClickListener(v -> {
            // consume event
        });
    }


    public void show(Context context, VirtuSupplyKiosk kiosk, IThemeColorCallback callback, ITextInputCallback iTextInputCallback) {
        this.iTextInputCallback = iTextInputCallback;
        if (rlScanTag != null) {
            rlScanTag.setVisibility(View.VISIBLE);

            // Without a kiosk or callback the overlay still becomes visible, but nothing is
            // registered and the scanner animations are not started.
            if (kiosk != null && iTextInputCallback != null) {
                kiosk.textInputCallbacks.register(iTextInputCallback);

                rlScanTag.setVisibility(View.VISIBLE);

                // THEME COLOR
                int themeBgColor = callback.getThemeBGColor();
                callback.getThemeTextColor();

                // SCANNER
                View scanner1 = vScanTag.findViewById(R.id.scanner1);
                View scanner2 = vScanTag.findViewById(R.id.scanner2);
                View scanner3 = vScanTag.findViewById(R.id.scanner3);
                View[] scanners = {scanner1, scanner2, scanner3};
                // Each of the three scanner views is tinted with the theme background color and
                // gets its own freshly loaded animation that repeats forever, reversing direction
                // every cycle.
                for (View scanner : scanners) {
                    ViewUtils.setColorFilterOnDrawable(scanner.getBackground(), themeBgColor);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_scanner);
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    scanner.startAnimation(anim);
                }

            }
        }
    }

    public void hide(VirtuSupplyKiosk kiosk) {
        if (rlScanTag != null) {
            rlScanTag.setVisibility(View.GONE);

            // Unregisters the stored callback, so the kiosk stops delivering text input to it once
            // the card is hidden.
            if (kiosk != null && iTextInputCallback != null) {
                kiosk.textInputCallbacks.unRegister(iTextInputCallback);
            }
        }
    }
}
