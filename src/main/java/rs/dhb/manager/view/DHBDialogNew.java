/*
 * Build keeps the context and texts, and build() passes itself to the private constructor.
 * onCreate reads the Build fields when the dialog is first shown, so changes made to Build between
 * build() and show still appear. A null button text keeps the layout's own caption.
 */
package rs.dhb.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rs.dhb.R;

/**
 * 管理端通用确认对话框：标题（可空）、内容、取消 / 确定两个按钮。点任一按钮都会关闭对话框，
 * 再回调监听器。由 Build 链式设置后 build() 得到。
 */
public class DHBDialogNew extends Dialog {

    private final Build builder;

    private DHBDialogNew(Build builder) {
        // The dialog takes its context from Build, which is why build() needs no argument.
        super(builder.context, R.style.MyDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dhb_new);
        TextView titleTv = findViewById(R.id.dialogTitleTv);
        TextView messageTv = findViewById(R.id.dialogMessageTv);
        TextView cancelTv = findViewById(R.id.dialogCancelTv);
        TextView confirmTv = findViewById(R.id.dialogConfirmTv);

        // The title row is hidden for a null or empty title, while the message is set even when
        // null.
        titleTv.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        titleTv.setText(builder.title);
        messageTv.setText(builder.message);
        if (builder.cancelText != null) cancelTv.setText(builder.cancelText);
        if (builder.confirmText != null) confirmTv.setText(builder.confirmText);

        cancelTv.setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) builder.listener.onCancel();
        });
        confirmTv.setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) builder.listener.onConfirm();
        });
    }

    public void showDialog() {
        show();
    }

    public interface OnDialogListener {
        void onConfirm();

        /**
         * The empty default leaves onConfirm as the only abstract method, so a lambda can serve as
         * the listener when cancel needs no handling.
         */
        default void onCancel() {
        }
    }

    public static class Build {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private OnDialogListener listener;

        public Build(Context context) {
            this.context = context;
        }

        public Build setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Build setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Build setConfirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Build setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Build setListener(OnDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public DHBDialogNew build() {
            return new DHBDialogNew(this);
        }
    }
}
