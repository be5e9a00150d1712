// Stand-in for XPopup 2.x (not served by the registry): only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A full-screen layer added to the activity's decor view: dim background (hasShadowBg), the
 * popup's content in a container placed per popup type, outside taps and Back dismiss it.
 * S()/show() shows it, p()/dismiss() removes it, t(runnable) removes it and then runs runnable.
 */
public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo;
    private ContentContainer contentContainer;
    private boolean created;
    private Runnable afterDismiss;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The subclass's own content layout. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Inflates the content into its container; runs once, before onCreate. */
    protected void initPopupContent() {
        contentContainer = new ContentContainer(getContext());
        contentContainer.setClickable(true);
        addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (getImplLayoutId() > 0) inflater.inflate(getImplLayoutId(), contentContainer, true);
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    /** Return true when the popup handled Back itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Where the content container sits inside the full-screen layer. */
    FrameLayout.LayoutParams contentLayoutParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
    }

    /**
     * Unlike XPopup, which animates the shadow and the content in, this stub adds the layer to the
     * decor view and places the content at once, with no show animation.
     */
    public BasePopupView show() {
        if (getParent() != null) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        Activity activity = findActivity(getContext());
        if (activity == null) activity = findActivity(popupInfo.context);
        if (activity == null) throw new IllegalStateException("XPopup needs an Activity context");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        decor.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.a(this);
        }
        if (contentContainer != null) {
            contentContainer.maxHeight = popupInfo.maxHeight;
            contentContainer.setLayoutParams(contentLayoutParams());
        }
        setFocusableInTouchMode(true);
        requestFocus();
        if (popupInfo.autoOpenSoftInput) focusFirstInput(this);
        return this;
    }

    public BasePopupView S() {
        return show();
    }

    /**
     * The layer is removed at once, and onDismiss, the callback's h and any pending runnable all
     * run synchronously inside this call, where XPopup first plays its dismiss animation.
     */
    public void dismiss() {
        if (!(getParent() instanceof ViewGroup)) return;
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo != null && popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.h(this);
        Runnable runnable = afterDismiss;
        afterDismiss = null;
        if (runnable != null) runnable.run();
    }

    public void p() {
        dismiss();
    }

    /** dismissWith */
    public void t(Runnable runnable) {
        // The runnable runs before this method returns, straight after the layer is removed,
        // rather than once a dismiss animation has finished.
        afterDismiss = runnable;
        dismiss();
    }

    public Window getHostWindow() {
        Activity activity = findActivity(getContext());
        if (activity == null && popupInfo != null) activity = findActivity(popupInfo.context);
        return activity == null ? null : activity.getWindow();
    }

    /** Touches reach here only outside the content container, which consumes its own. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.dismissOnTouchOutside) {
            dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getParent() != null) {
            if (event.getAction() == KeyEvent.ACTION_UP && !onBackPressed()
                    && popupInfo != null && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean focusFirstInput(View view) {
        if (view instanceof EditText) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                if (focusFirstInput(group.getChildAt(index))) return true;
            }
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Holds the content; maxHeight (Builder h0) caps its height when > 0. */
    private static final class ContentContainer extends FrameLayout {
        int maxHeight;

        ContentContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxHeight > 0) {
                int size = MeasureSpec.getSize(heightMeasureSpec);
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight), MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
