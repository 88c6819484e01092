/*
 * setGifResource decodes the resource into a Movie, and play records a start time and turns on
 * playing. onDraw picks the frame from the time since play, scales it to fit and, while playing,
 * asks for another frame, which produces the loop. Before play only the first frame (time 0) is
 * drawn.
 */
package com.tortalio.kiosk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF from a raw resource, looping, scaled to fit the view.
 */
public class GifView extends View {

    private Movie movie;
    private long startTime;
    private boolean playing;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int gifImageRes) {
        // If decoding yields no movie, onDraw draws nothing.
        movie = Movie.decodeStream(getResources().openRawResource(gifImageRes));
        invalidate();
    }

    public void play() {
        startTime = SystemClock.uptimeMillis();
        playing = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing movie or one with no size draws nothing and asks for no further frames.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        // A movie reporting no duration is given 1000 ms so the modulo below never divides by
        // zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Loops by taking the elapsed time modulo the duration, e.g. 2500 ms elapsed in a 1000 ms
        // GIF shows the frame at 500 ms.
        movie.setTime(playing ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        // A uniform fit to the smaller ratio, drawn from the top-left; e.g. a 100×50 GIF in a
        // 300×300 view gets scale 3 and fills 300×150.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        // save and restore keep the scale from affecting later drawing.
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
