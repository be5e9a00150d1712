/*
 * Draws a ring with one rotating hand and drives it with a Runnable that reposts itself on the
 * view's own message queue. Each tick advances the shared angle, invalidates and schedules the
 * next tick. A visibility change restarts the chain only while the view is shown, and detaching
 * stops it.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 等待中的时钟动画：圆圈里一根指针不停转动，可见时才转
 */
public class ClockCircleAnimaView extends View {

    private static final long FRAME_MILLIS = 50;
    /**
     * At 9 degrees every 50 ms the hand makes a full turn in 40 frames, about 2 seconds.
     */
    private static final float DEGREES_PER_FRAME = 9f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps angle between 0 and just under 360, so it never grows without
            // bound.
            angle = (angle + DEGREES_PER_FRAME) % 360;
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public ClockCircleAnimaView(Context context) {
        this(context, null);
    }

    public ClockCircleAnimaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockCircleAnimaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#3487ED"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is a tenth of the smaller half-size, at least 2 px; for a 100x100 view cx is
        // 50, the stroke 5, the radius 45 and the hand 31.5 px long.
        float stroke = Math.max(2f, Math.min(cx, cy) / 10f);
        float radius = Math.min(cx, cy) - stroke;
        if (radius <= 0) {
            return;
        }
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawLine(cx, cy, cx, cy - radius * 0.7f, paint);
        canvas.restore();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing first ensures only one ticker chain runs, however often this is called while
        // shown.
        removeCallbacks(ticker);
        if (isShown()) {
            post(ticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
