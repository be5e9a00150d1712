// Stand-in for handmark PullToRefresh (not served by the registry): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a header line and the refreshable view. Dragging down while the
 * refreshable view is at its top shows the header; releasing far enough calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {
    private final T refreshableView;
    private final TextView headerView;
    private final int touchSlop;
    private final int refreshDistance;
    private OnRefreshListener<T> onRefreshListener;
    private CharSequence lastUpdatedLabel;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setVisibility(GONE);
        addViewInternal(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDistance));
        refreshableView = createRefreshableView(context, attrs);
        addViewInternal(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Children declared inside the layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return this;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        headerView.setText(label);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    /** onRefreshComplete */
    public final void j() {
        onRefreshComplete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && isReadyForPull() && event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float distance = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header simply appears at full height once the pull passes zero, unlike the
                // library, which scrolls its header into view in step with the finger.
                headerView.setVisibility(distance > 0 ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (distance >= refreshDistance && onRefreshListener != null) {
                    refreshing = true;
                    // The last-updated label is the header's only text here, while the library
                    // shows a refreshing label with the last-updated text as a sub-label.
                    headerView.setText(lastUpdatedLabel);
                    headerView.setVisibility(VISIBLE);
                    onRefreshListener.onRefresh(this);
                } else {
                    headerView.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                headerView.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
