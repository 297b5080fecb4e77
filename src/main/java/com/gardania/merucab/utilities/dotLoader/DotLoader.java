/*
 * Animates three dots in a row, redrawing every 300 ms with one dot larger and fully opaque while
 * the others stay faded. A single Runnable advances the active index and reposts itself, so it
 * loops until it is removed. Visibility changes and detaching from the window remove it, and it
 * restarts only while the view is shown.
 */
package com.gardania.merucab.utilities.dotLoader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that light up one after another while the view is shown.
 */
public class DotLoader extends View {
    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int active;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The index cycles 0, 1, 2, 0, so exactly one dot is active at a time.
            active = (active + 1) % DOTS;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public DotLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOTS;
        // The radius is a quarter of the smaller of cell width and view height. The active dot is
        // 1.3 times larger, so its diameter is 0.65 of that size and it still fits in its cell.
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            paint.setAlpha(i == active ? 255 : 90);
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, i == active ? radius * 1.3f : radius, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing first keeps a single loop running even when this callback fires several times.
        removeCallbacks(step);
        if (isShown()) postDelayed(step, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
