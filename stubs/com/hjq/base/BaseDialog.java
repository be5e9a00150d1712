// Stand-in for hjq base (not served by the registry): only the members this app calls.
package com.hjq.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static class Builder<B extends Builder<?>> implements View.OnClickListener {
        private final Context context;
        private BaseDialog dialog;
        private View contentView;
        private int animStyle;
        private int gravity;

        public Builder(Context context) {
            this.context = context;
        }

        /** setContentView */
        @SuppressWarnings("unchecked")
        public B z(@LayoutRes int id) {
            contentView = LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
            return (B) this;
        }

        /** setAnimStyle */
        @SuppressWarnings("unchecked")
        public B o(int id) {
            animStyle = id;
            return (B) this;
        }

        /** setGravity */
        @SuppressWarnings("unchecked")
        public B B(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        /** setOnClickListener */
        @SuppressWarnings("unchecked")
        public B E(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        /** create */
        public BaseDialog d() {
            if (contentView == null) {
                throw new IllegalArgumentException("z(layoutId) must be called before d()");
            }
            if (dialog == null) {
                dialog = new BaseDialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(gravity);
                    window.setWindowAnimations(animStyle);
                }
            }
            return dialog;
        }

        /** dismiss */
        public void f() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /** getDialog */
        public BaseDialog h() {
            return dialog;
        }

        public Context getContext() {
            return context;
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
