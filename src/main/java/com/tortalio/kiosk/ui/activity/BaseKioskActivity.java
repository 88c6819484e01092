/*
 * Adds a hidden tap target that opens the kiosk settings screen after a run of taps. Back presses
 * go to the fragment back stack first and reach the parent activity's handling only when that
 * stack is empty.
 */
package com.tortalio.kiosk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortalio.kiosk.ui.activity.debug.KioskSettingActivity;
import com.tortalio.kiosk.ui.listener.MultiTapDetector;
import com.tortalio.kiosk.ui.listener.MultiTapListener;
import com.tortalio.kiosk.utils.ViewUtils;

public abstract class BaseKioskActivity extends BasePrintActivity {

    public final void addFiveTimeTapSettings(RelativeLayout rel) {
        // The view is transparent and is pinned as a 48dp square to the parent's bottom-right
        // corner, so it stays invisible but still receives touches.
        View tapView = new View(mContext);
        tapView.setBackgroundColor(Color.TRANSPARENT);
        tapView.setOnTouchListener(new MultiTapDetector(SETTINGS_TAP_COUNT, new MultiTapListener() {
            @Override
            public void onMultiTap() {
                startActivity(new Intent(mContext, KioskSettingActivity.class));
            }
        }));

        // align rules
        int sizeInPX = Math.round(ViewUtils.getDpToPx(mContext, 48));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeInPX, sizeInPX);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        addView(rel, tapView, params);
    }

    @Override
    protected void handleOnBackPressed() {
        // With fragments on the back stack, one back press pops one entry; only an empty stack
        // reaches the superclass handling.
        if (isShowBack()) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.handleOnBackPressed();
        }
    }

    public void onFragmentBackPressed() {
        handleOnBackPressed();
    }

    public boolean isShowBack() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void onCompleteAutoSyncCatalog() {

    }
}
