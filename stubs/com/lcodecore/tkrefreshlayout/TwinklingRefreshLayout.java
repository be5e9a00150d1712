// Stand-in for TwinklingRefreshLayout (not served by the registry): only the members this app calls.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Wraps one scrolling child. Dragging down while the child is at its top calls onRefresh and
 * shows the header until F(); dragging up at its bottom calls onLoadMore.
 */
public class TwinklingRefreshLayout extends RelativeLayout {
    private final int touchSlop;
    private final int triggerDistance;
    private View headerView;
    private g listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private int dragDirection;
    private float downY;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance);
        params.addRule(ALIGN_PARENT_TOP);
        header.setVisibility(GONE);
        addView(header, params);
    }

    public void setOnRefreshListener(g refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** finishRefreshing */
    public void F() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = contentView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (refreshing || content == null || Math.abs(dy) <= touchSlop) {
                    break;
                }
                if (dy > 0 && enableRefresh && !content.canScrollVertically(-1)) {
                    dragDirection = 1;
                } else if (dy < 0 && enableLoadmore && !content.canScrollVertically(1)) {
                    dragDirection = -1;
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragDirection == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // The header stays hidden while dragging and only appears on release past triggerDistance
        // (60dp, so 180px at density 3), unlike TwinklingRefreshLayout, which moves the header and
        // content with the finger.
        if (action == MotionEvent.ACTION_UP) {
            float distance = (event.getY() - downY) * dragDirection;
            if (distance >= triggerDistance && listener != null) {
                if (dragDirection > 0) {
                    refreshing = true;
                    if (headerView != null) {
                        headerView.setVisibility(VISIBLE);
                        headerView.bringToFront();
                    }
                    listener.b(this);
                } else {
                    // No footer is shown for load-more here, unlike TwinklingRefreshLayout, which
                    // shows a bottom view until loading is finished.
                    listener.e(this);
                }
            }
            dragDirection = 0;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragDirection = 0;
        }
        return true;
    }
}
