/*
 * Shows an android.graphics.Movie decoded either from a file path or from bytes fetched on a
 * background thread. setMovie resets the clock and requests layout. onDraw then picks the frame
 * from elapsed time and schedules another redraw 50 ms later, so playback loops for as long as a
 * movie is set.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Plays a GIF, from a local file or from its address, looping. */
public class GifMovieView extends View {

    private volatile Movie movie;
    private long movieStart;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer is set because Movie drawing is not supported on hardware-accelerated
        // canvases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResourceByUri(String path) {
        // Movie.decodeFile returns null when decoding fails. setMovie then clears the view, and
        // onMeasure and onDraw fall back to their empty paths.
        setMovie(Movie.decodeFile(path));
    }

    /** Fetches the GIF at url off the main thread, then shows it. */
    public void setResource(final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    try {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    byte[] data = out.toByteArray();
                    final Movie loaded = Movie.decodeByteArray(data, 0, data.length);
                    // post moves the result to the UI thread, where layout runs and onDraw reads
                    // the movie field.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setMovie(loaded);
                        }
                    });
                } catch (Exception e) {
                    // A network or read failure is only printed, and the previous movie stays
                    // shown.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void setMovie(Movie movie) {
        this.movie = movie;
        // Zero marks the clock as unstarted, so the next onDraw stamps the current time as frame
        // zero.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(movie.width(), movie.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A duration of 0 would make the modulo below throw, so 1000 ms is used instead. For
        // example, 2,500 ms after the start, a 1,000 ms GIF is set to time 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, 0, 0);
        // This keeps redrawing about 20 times a second. It stops only once movie is null, since
        // onDraw then returns before reaching this line.
        postInvalidateDelayed(50);
    }
}
