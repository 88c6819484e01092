package com.tortalio.kiosk.utils;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.tortalio.kiosk.R;

public class AnimUtils {

    public enum ClickAnimType {
        ZOOM_IN_ZOOM_OUT(R.anim.anim_zoom_in_zoom_out);

        public final int animRes;

        ClickAnimType(int animRes) {
            this.animRes = animRes;
        }
    }

    /**
     * Each click plays the animation on the view and runs the listener at once.
     */
    public static void clickAnim(View view, ClickAnimType type, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), type.animRes));
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
