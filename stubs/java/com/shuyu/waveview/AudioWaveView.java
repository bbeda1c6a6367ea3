/*
 * Stand-in for RecordWave's AudioWaveView: draws the samples of its list (getRecList), which a
 * recorder fills, as a wave across the view, and redraws them between startView and stopView.
 */
package com.shuyu.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AudioWaveView extends View {

    private static final long FRAME_MILLIS = 50;

    private final ArrayList<Short> recList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (running) postDelayed(this, FRAME_MILLIS);
        }
    };

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(51, 181, 229));
    }

    public ArrayList<Short> getRecList() {
        return recList;
    }

    public void startView() {
        running = true;
        removeCallbacks(redraw);
        post(redraw);
    }

    public void stopView() {
        running = false;
        removeCallbacks(redraw);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle, getWidth(), middle, paint);
        synchronized (recList) {
            int count = recList.size();
            for (int i = 0; i < count; i++) {
                // one sample a column from the left, its height scaled from the 16-bit range
                float half = Math.abs(recList.get(i)) * middle / Short.MAX_VALUE;
                float x = (float) getWidth() * i / Math.max(1, count);
                canvas.drawLine(x, middle - half, x, middle + half, paint);
            }
        }
    }
}
