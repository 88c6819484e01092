/*
 * Binds a section header inside a parent view. findView keeps the parent, finds the header, label
 * and shadow, and sets the header margin. configView tints the shadow and sets the label. show and
 * hide toggle the whole parent rather than only the header, and findView must be called first.
 */
package com.tortalio.kiosk.ui.helper;

import android.view.View;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.utils.ViewUtils;

public class SectionHeaderHelper {
    private View view;
    private View lHeader;
    private TextView tvHeader;
    private View vShadow;


    public void findView(View parent) {
        view = parent;
        lHeader = findViewById(R.id.layout_header);
        tvHeader = lHeader.findViewById(R.id.header);
        vShadow = lHeader.findViewById(R.id.shadow);
        int spacing4 = Math.round(view.getResources().getDimension(R.dimen.space_4));
        BoxSpace margin4 = new BoxSpace(spacing4);
        ViewUtils.applyMargin(lHeader, margin4);
    }

    /**
     * Searches within the stored parent, so it works only after findView has set it.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public void configView(int themeBgColor, int themeTextColor, String name) {
        ViewUtils.setColorFilterOnDrawable(vShadow.getBackground(), themeBgColor);

        tvHeader.setTextColor(themeTextColor);
        ViewUtils.setText(tvHeader, name);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
