/*
 * Provides a generic dialog builder on top of BaseDialog.Builder. The constructor loads a fixed
 * layout with a title, a content container, cancel and confirm text views and a divider line, and
 * subclasses add their own content and click handling. The self-referencing type parameter B lets
 * every setter return the subclass type, so chained calls keep access to subclass methods.
 */
package rs.dhb.manager.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.hjq.base.e.c;
import com.rs.dhb.R;

/**
 * <p>desc   : 通用作的 Dialog
 */
public final class CommonDialog {

    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {
        private final ViewGroup containerLayout;
        private final TextView titleView;
        private final TextView cancelView;
        private final View lineView;
        private final TextView confirmView;
        /**
         * Defaults to true. Subclass click handlers read it through dismissIfAutoDismiss.
         */
        private boolean autoDismiss = true;

        public Builder(Context context) {
            super(context);
            z(R.layout.ui_dialog);
            o(c.l0);
            B(Gravity.CENTER);
            // These lookups come after the call that receives R.layout.ui_dialog, and every id
            // looked up belongs to that layout.
            containerLayout = findViewById(R.id.ll_ui_container);
            titleView = findViewById(R.id.tv_ui_title);
            cancelView = findViewById(R.id.tv_ui_cancel);
            lineView = findViewById(R.id.v_ui_line);
            confirmView = findViewById(R.id.tv_ui_confirm);
            E(cancelView,confirmView);
        }
        /** 是否自动关闭弹窗 */
        public void dismissIfAutoDismiss() {
            if (autoDismiss) {
                f();
            }
        }

        public B setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            // This unchecked cast holds only while each subclass names itself as B, as
            // MessageDialog.Builder does.
            return (B) this;
        }

        public B setCancelText(@StringRes int id) {
            return setCancelText(getString(id));
        }

        public B setCancelText(CharSequence text) {
            cancelView.setText(text);

            // The divider is hidden when the cancel text is null or empty. For example,
            // setCancelText("") clears the label and sets the line to GONE, while "Cancel" makes
            // it VISIBLE.
            lineView.setVisibility(text == null || "".equals(text.toString()) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirmText(@StringRes int id) {
            return setConfirmText(getString(id));
        }

        public B setConfirmText(CharSequence text) {
            confirmView.setText(text);
            return (B) this;
        }

        public B setContentLayout(@LayoutRes int id) {
            return addContentView(LayoutInflater.from(getContext()).inflate(id, containerLayout, false));
        }

        public B addContentView(View view) {
            // Index 1 places the view after the container's first child. Because each call inserts
            // at index 1 again, the most recently added view appears first among the added ones.
            containerLayout.addView(view, 1);
            return (B) this;
        }

        public B setTitleText(@StringRes int id) {
            return setTitleText(getString(id));
        }

        public B setTitleText(CharSequence text) {
            titleView.setText(text);
            return (B) this;
        }

    }
}
