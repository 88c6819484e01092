/*
 * Counts finger lifts on a view and notifies a listener when a set number arrive within three
 * seconds of the first.
 */
package com.tortalio.kiosk.ui.listener;

import android.view.MotionEvent;
import android.view.View;

public class MultiTapDetector implements View.OnTouchListener {

    private final int tapCount;

    private final MultiTapListener listener;

    private int count = 0;

    private long startMillis = 0;

    public MultiTapDetector(final int tapCount, final MultiTapListener listener) {
        this.tapCount = tapCount;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down event is needed for the view to receive the matching up
                // event.
                return true;
            case MotionEvent.ACTION_UP: {
                final long millis = System.currentTimeMillis();
                // The window is measured from the first tap and never extended: with tapCount 5,
                // five lifts within 3000 ms fire once on the fifth, a sixth in the window only
                // raises count, and a lift after the window restarts at 1.
                if (startMillis != 0 && millis - startMillis <= 3000) {
                    ++count;
                } else {
                    startMillis = millis;
                    count = 1;
                }
                if (count == tapCount && listener != null) {
                    listener.onMultiTap();
                }
                return true;
            }
            default:
                return false;
        }
    }
}
