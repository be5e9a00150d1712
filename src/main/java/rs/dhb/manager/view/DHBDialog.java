/*
 * Builder only collects settings, which onCreate reads when the dialog is first created, not when
 * build is called. onCreate inflates dialog_dhb as root and hides an empty title or content. It
 * then fills the custom area and sets the button texts, count and color from mode. When a listener
 * is set, button clicks go only to the listener, which gets the root view so it can read custom
 * views, and the dialog stays open until the listener closes it. Without a listener, a click just
 * dismisses the dialog.
 */
package rs.dhb.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rs.dhb.R;
import com.zenvidex.dhbplugin.util.ToastUtil;

/**
 * 通用对话框：标题、内容（文字 / 富文本 / 自定义布局 / 传入的视图）、取消与确定按钮。
 * mode 100/200 两个按钮，101/201 与 102/202 只有左侧（取消位）一个按钮；10x 为订货端样式，20x 为管理端样式。
 * 点击按钮回调 DialogClickListener(dialog, 对话框根视图, 电话号码)；设置了电话时左侧按钮先拨号。
 */
public class DHBDialog extends Dialog {

    private final Builder builder;
    private DialogClickListener listener;
    private View root;

    private DHBDialog(Context context, Builder builder) {
        super(context, R.style.MyDialog);
        this.builder = builder;
        this.listener = builder.listener;
        // A zero animStyle keeps the theme's window animation.
        if (builder.animStyle != 0) {
            setWindowAnimation(builder.animStyle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dhb, null);
        setContentView(root);

        TextView titleTv = root.findViewById(R.id.dhbDialogTitle);
        TextView contentTv = root.findViewById(R.id.dhbDialogContent);
        FrameLayout customLayout = root.findViewById(R.id.dhbDialogCustom);
        TextView negativeTv = root.findViewById(R.id.dhbDialogNegative);
        TextView positiveTv = root.findViewById(R.id.dhbDialogPositive);
        View buttonDivider = root.findViewById(R.id.dhbDialogBtnDivider);

        titleTv.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        titleTv.setText(builder.title);

        CharSequence content = builder.content;
        // Precedence runs spannedContent, then spannableContent, then plain content. For example,
        // setting both content and spannedContent shows only the spanned text.
        if (builder.spannableContent != null) content = builder.spannableContent;
        if (builder.spannedContent != null) content = builder.spannedContent;
        contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        contentTv.setText(content);

        if (builder.viewGroup != null) {
            // A view can have only one parent and addView throws otherwise, so a view still
            // attached elsewhere is detached first.
            if (builder.viewGroup.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.viewGroup.getParent()).removeView(builder.viewGroup);
            }
            customLayout.addView(builder.viewGroup);
            customLayout.setVisibility(View.VISIBLE);
        } else if (builder.layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(builder.layoutId, customLayout, true);
            customLayout.setVisibility(View.VISIBLE);
        } else {
            customLayout.setVisibility(View.GONE);
        }

        // Only the remainder picks the buttons: 101, 102, 201 and 202 give one button. 100, 200
        // and any other remainder give two.
        int mode = builder.mode % 100;
        boolean singleButton = mode == 1 || mode == 2;
        negativeTv.setText(builder.negativeText != null ? builder.negativeText
                : getContext().getString(R.string.cancel));
        positiveTv.setText(builder.positiveText != null ? builder.positiveText
                : getContext().getString(R.string.sure_title));
        positiveTv.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        buttonDivider.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        // The hundreds part picks the color: mode 200 and above gives color_3487ED, lower gives
        // orange1. In single-button mode the lone left button takes that color.
        int buttonColor = getContext().getResources().getColor(
                builder.mode >= 200 ? R.color.color_3487ED : R.color.orange1);
        positiveTv.setTextColor(buttonColor);
        if (singleButton) negativeTv.setTextColor(buttonColor);

        negativeTv.setOnClickListener(v -> {
            // The listener's data argument is the same phone string, null when none was set.
            if (!TextUtils.isEmpty(builder.phone)) {
                ToastUtil.dialPhone(getContext(), builder.phone);
            }
            if (listener != null) {
                listener.onNegativeClick(this, root, builder.phone);
            } else {
                dismiss();
            }
        });
        positiveTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveClick(this, root, builder.phone);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Clicks read the listener field when they happen, so a listener set after show still takes
     * effect.
     */
    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void setWindowAnimation(int animStyle) {
        // getWindow may return null, and in that case the animation is skipped.
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animStyle);
        }
    }

    public interface DialogClickListener {
        void onPositiveClick(DHBDialog dialog, View root, Object data);

        void onNegativeClick(DHBDialog dialog, View root, Object data);
    }

    public static class Builder {
        private String title;
        private String content;
        private SpannableString spannableContent;
        private Spanned spannedContent;
        private ViewGroup viewGroup;
        private int layoutId;
        private String negativeText;
        private String positiveText;
        private String phone;
        /**
         * The default, 100, is two buttons in the orange style.
         */
        private int mode = 100;
        private int animStyle;
        private DialogClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSpannableContent(SpannableString spannableContent) {
            this.spannableContent = spannableContent;
            return this;
        }

        public Builder setSpannedContent(Spanned spannedContent) {
            this.spannedContent = spannedContent;
            return this;
        }

        public Builder setViewGroup(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public Builder setListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public DHBDialog build(Context context) {
            return new DHBDialog(context, this);
        }
    }
}
