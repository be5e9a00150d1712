// Stand-in for MultiStatePage (not served by the registry): only the members this app calls.
package com.zy.multistatepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zy.multistatepage.state.SuccessState;

/**
 * Wraps the content views declared inside it. Showing a SuccessState shows the content; any
 * other state hides the content and shows the state's own view on top.
 */
public class MultiStateContainer extends FrameLayout {
    private View stateView;

    public MultiStateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** show(state) */
    public void m(b state) {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        boolean success = state instanceof SuccessState;
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setVisibility(success ? VISIBLE : INVISIBLE);
        }
        if (!success) {
            View view = state.onCreateMultiStateView(getContext(), LayoutInflater.from(getContext()), this);
            state.onMultiStateViewCreate(view);
            stateView = view;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** show(class, enableAnimator, listener): a new state of that class, then the listener gets it. */
    public <T extends MultiState> void k(Class<T> stateClass, boolean enableAnimator, OnNotifyListener<T> listener) {
        T state;
        try {
            // A fresh state is built on every call, and enableAnimator is ignored here. The real
            // container animates the switch when asked.
            state = stateClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("MultiState needs a public no-arg constructor: " + stateClass, e);
        }
        m(state);
        if (listener != null) listener.onNotify(state);
    }

    public interface OnNotifyListener<T extends MultiState> {
        void onNotify(T multiState);
    }
}
