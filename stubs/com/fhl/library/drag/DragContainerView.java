// Stand-in for fhl drag (not served by the registry): only the members this app calls.
package com.fhl.library.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A full-size layer over the attach view holding one button that can be dragged; released, it
 * docks to the nearer side edge and shows that side's image. A tap calls the click listener.
 */
@SuppressLint("ViewConstructor")
public class DragContainerView extends FrameLayout {
    private final ImageView dragView;
    private final int leftRes;
    private final int rightRes;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    private boolean moved;

    @SuppressLint("ClickableViewAccessibility")
    DragContainerView(Context context, int defaultRes, int leftRes, int rightRes, DragDirection direction, OnClickListener onClick) {
        super(context);
        this.leftRes = leftRes;
        this.rightRes = rightRes;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragView = new ImageView(context);
        dragView.setImageResource(defaultRes);
        int gravity = direction == DragDirection.LEFT_BOTTOM ? Gravity.START | Gravity.BOTTOM : Gravity.NO_GRAVITY;
        addView(dragView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        dragView.setOnClickListener(onClick);
        dragView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downTranslationX = v.getTranslationX();
                    downTranslationY = v.getTranslationY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!moved && Math.hypot(dx, dy) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    v.setTranslationX(clamp(downTranslationX + dx, -v.getLeft(), getWidth() - v.getRight()));
                    v.setTranslationY(clamp(downTranslationY + dy, -v.getTop(), getHeight() - v.getBottom()));
                    return true;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        dock(v.getLeft() + v.getTranslationX() + v.getWidth() / 2f < getWidth() / 2f);
                    } else {
                        v.performClick();
                    }
                    return true;
                default:
                    return true;
            }
        });
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void dock(boolean toLeft) {
        dragView.setTranslationX(toLeft ? -dragView.getLeft() : getWidth() - dragView.getRight());
        dragView.setImageResource(toLeft ? leftRes : rightRes);
    }

    public void setDragViewVisible(boolean visible) {
        dragView.setVisibility(visible ? VISIBLE : GONE);
    }
}
