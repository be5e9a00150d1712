/*
 * Message dialog built on CommonDialog.Builder. It inserts the message_dialog layout into the
 * shared container, keeps the message TextView, and refuses to build while that message is empty.
 * Confirm and cancel clicks apply the auto-dismiss rule first, then go to an optional
 * ButtonListener.
 */
package rs.dhb.manager.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.rs.dhb.R;

/**
 * desc   : 消息提示对话框
 */
public final class MessageDialog {
    public static final class Builder extends CommonDialog.Builder<Builder> {
        private final TextView messageView;
        @Nullable
        private ButtonListener listener;

        public Builder(Context context) {
            super(context);

            // addContentView inserts this layout at container index 1, after the container's first
            // child.
            setContentLayout(R.layout.message_dialog);

            messageView = (TextView) findViewById(R.id.tv_message_message);
        }

        @Override
        public BaseDialog d() {
            // An empty message text throws IllegalArgumentException before super.d runs, so
            // setMessageText must be called beforehand.
            if ("".equals(messageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.d();
        }

        public Builder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMessageText(@StringRes int id) {
            return setMessageText(getString(id));
        }

        public Builder setMessageText(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Dismissal is checked before the listener null check, so a dialog with no listener
            // still closes when autoDismiss is true. The listener receives the value returned by
            // h().
            if (viewId == R.id.tv_ui_confirm) {
                dismissIfAutoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onConfirm(h());

            } else if (viewId == R.id.tv_ui_cancel) {
                dismissIfAutoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(h());
            }
        }
    }
    /**
     * On each click, exactly one of the two methods is called: onConfirm for the confirm view and
     * onCancel for the cancel view.
     */
    public interface ButtonListener {

        void onConfirm(BaseDialog dialog);
        void onCancel(BaseDialog dialog);
    }
}
