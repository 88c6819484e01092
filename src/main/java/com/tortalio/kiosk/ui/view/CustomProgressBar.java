/*
 * Progress bar drawn as a rounded track holding a bar whose length is the progress as a percentage
 * of the width, sliding right and wrapping to the left. A background loop started from the
 * constructor asks for a redraw about every 100 ms. Each onDraw moves the bar by a tenth of the
 * width, so the redraw rate sets the speed. stop ends the loop, and detaching from the window
 * calls it.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.utils.ViewUtils;

public class CustomProgressBar extends ProgressBar {

    private static final float DIFF = 2.0f;
    private static final int RADIUS_CORNER = 24;
    private static final long DELAY = 100;

    private Paint paint;
    private RectF rect;
    private float rx;
    private float ry;
    private int colorScreen;
    private int colorBg;
    /**
     * Horizontal offset of the bar, advanced inside onDraw and reset to 0 once it reaches the
     * right inner edge.
     */
    private float dx;
    private volatile boolean isRunning;
    private Thread thread;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        this.rect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.rx = RADIUS_CORNER;
        this.ry = RADIUS_CORNER;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.colorScreen = ContextCompat.getColor(context, R.color.vp_theme_screen);
        this.colorBg = ContextCompat.getColor(context, R.color.vp_order_blue);

        start();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Screen
        int w = getWidth();
        int h = getHeight();

        paint.setColor(colorScreen);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, rx, ry, paint);

        // Draw round rect
        paint.setColor(colorBg);
        // With w = 200 and progress 50, pw = 100, and dx grows by 20 per frame.
        int pw = Math.round(getProgress() * w / 100.0f);
        rect.set(DIFF + dx, DIFF, pw + dx - DIFF, h - DIFF);
        canvas.drawRoundRect(rect, rx , ry, paint);

        // Overflow past the right edge is drawn again from the left; at dx = 120 in that example,
        // the main rect spans 122 to 218 and the wrapped one 2 to 18.
        if (dx + pw > w - DIFF) {
            rect.set(DIFF, DIFF, pw + dx - w - DIFF, h - DIFF);
            canvas.drawRoundRect(rect, rx, ry, paint);
            if (dx >= w -DIFF) {
                dx = 0;
            }
        }

        // Adjust
        dx = dx + (float) Math.round(w * 10 / 100.0f);
    }

    public void start() {
        // Stopping first leaves at most one repaint loop running.
        stop();
        isRunning = true;
        thread = ViewUtils.runOnBgThread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    try {
                        Thread.sleep(DELAY);
                    } catch (InterruptedException e) {
                        // Do nothing ...
                    }
                    postInvalidate();
                }
            }
        });
    }

    /**
     * The repaint thread ends with the view, whether or not anyone called stop.
     */
    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public void stop() {
        isRunning = false;
        if (thread != null) {

            // Interrupt wakes the sleep early; the loop then posts one more redraw and exits on
            // the cleared flag.
            thread.interrupt();
        }
        thread = null;
    }
}
