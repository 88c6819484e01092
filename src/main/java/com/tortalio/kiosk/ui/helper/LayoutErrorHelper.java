/*
 * Controls an error overlay card. findView collects the card, header, message and reload views and
 * sets the inner margin. configView fills in the header and message text and paints every part
 * from the theme colors. show and hide toggle the overlay. findView must come first, since
 * configView uses the fields without null checks; show and hide do nothing before it has run.
 */
package com.tortalio.kiosk.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;
import com.tortalio.kiosk.ui.view.ClipViewGroup;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class LayoutErrorHelper {

    private RelativeLayout rlError;
    private CardView cardView;
    private ClipViewGroup clipViewGroup;
    private View childLayout;
    private LinearLayoutCompat llHeader;
    private TextView tvHeader;
    private TextView tvMessage;
    private TextView tvRetry;

    public void findView(View parent) {
        rlError = parent.findViewById(R.id.error_layout);
        cardView = rlError.findViewById(R.id.card_view);
        clipViewGroup = rlError.findViewById(R.id.clip_view);
        childLayout = rlError.findViewById(R.id.child_layout);
        llHeader = rlError.findViewById(R.id.header_layout);
        tvHeader = rlError.findViewById(R.id.label_header);
        tvMessage = rlError.findViewById(R.id.label_message);
        tvRetry = rlError.findViewById(R.id.retry);

        // The float pixel dimension is rounded to whole pixels before the BoxSpace margin is
        // built.
        int spacing = Math.round(rlError.getResources().getDimension(R.dimen.space_4));
        BoxSpace margin = new BoxSpace(spacing);
        ViewUtils.applyMargin(childLayout, margin);
    }

    public void configView(Context context, String header, String message, IThemeColorCallback callback, View.OnClickListener onClickReloadListener) {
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
        tvHeader.setText(header);
        // MESSAGE
        tvMessage.setTextColor(ViewUtils.isDarkTheme(themeTextColor) ? Color.WHITE : Color.BLACK);
        tvMessage.setText(message);
        // RETRY TEXT
        ViewUtils.setThemeProperty(tvRetry, LocalizeStringUtils.getString(context, R.string.txt_reload), themeBgColor, themeTextColor,
                v -> {
                    // Reload does not hide the overlay itself; the caller's listener decides, and
                    // a null listener leaves the button doing nothing.
                    if (onClickReloadListener != null) {
                        onClickReloadListener.onClick(v);
                    }
                });

        // Making the overlay clickable consumes taps on it so they do not reach the views behind
        // it.
        rlError.setOnClickListener(v -> {
            // consume event
        });
    }

    public void show() {
        if (rlError == null) {
            return;
        }
        rlError.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (rlError == null) {
            return;
        }
        rlError.setVisibility(View.GONE);
    }
}
