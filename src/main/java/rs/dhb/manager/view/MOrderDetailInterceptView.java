/*
 * When intercept is set, this layout takes every touch: onInterceptTouchEvent returns true, so
 * children receive no events, and onTouchEvent returns true, so the events stop here. When it is
 * off, both methods fall back to the normal LinearLayout handling.
 */
package rs.dhb.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 订单详情的根布局：setIntercept(true) 后拦下所有触摸，页面上的操作都不再响应（订单已取消或删除时）
 */
public class MOrderDetailInterceptView extends LinearLayout {

    private boolean intercept;

    public MOrderDetailInterceptView(Context context) {
        super(context);
    }

    public MOrderDetailInterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return intercept || super.onTouchEvent(event);
    }
}
