/*
 * Backs a list of payment methods. Each row is inflated fresh from one of two layouts; header rows
 * are those whose paytype_value equals HEAD_TYPE_VALUE, and they get no data bound. For other
 * rows, getView switches on paytype_value to fill the tips text and name gravity, and calls
 * bindBalanceRow for MYBANK_BALANCE to show a balance line with a recharge button. It then greys
 * out and labels the row unless both is_manager and is_client are "T", and finally applyTopMargin
 * shifts the two image views down when extra lines show. Recharge clicks go to the listener given
 * to setOnBalanceClickListener, which is read at click time.
 */
package com.rs.dhb.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.pay.model.PayMethodsResult;
import com.rs.dhb.tools.okhttp.response.CloudFundsAccountBalanceResp;

import java.math.BigDecimal;
import java.util.List;

import rs.dhb.manager.Utils.DecimalFormatUtils;

/**
 * 选择支付方式
 *
 */

public class PayMethodsAdapter extends BaseAdapter {

    /**
     * Held by reference as passed to the constructor; getCount, getItem and getView read it on
     * every call, so changes made by the caller show on the next redraw.
     */
    private List<PayMethodsResult.PayMethods> payMethods;
    private Context context;

    /**
     * getView compares the result of getItemViewType against TYPE_HEAD to choose between the
     * header and item layouts.
     */
    public static int TYPE_HEAD = 1;
    /**
     * Null until setOnBalanceClickListener is called; the recharge handler checks it when tapped,
     * so a listener set after binding still receives clicks.
     */
    private OnBalanceClickListener balanceClickListener;
    public static int TYPE_ITEM = 2;

    /**
     * A row whose paytype_value equals this exact string, including its leading space, is treated
     * as a header by getItemViewType.
     */
    public static String HEAD_TYPE_VALUE = " HEHEAD_TYPE";//头部

    /**
     * Receives the tapped payment method together with the balance response that bindBalanceRow
     * found in its extras.
     */
    public interface OnBalanceClickListener {
        void onBalanceClick(PayMethodsResult.PayMethods payMethod, CloudFundsAccountBalanceResp resp);
    }

    public PayMethodsAdapter(Context context, List<PayMethodsResult.PayMethods> payMethods) {
        this.context = context;
        this.payMethods = payMethods;

    }

    /**
     * Chooses one top margin for both image views. It uses dimen_40_dip when the tips text or the
     * balance row is VISIBLE, or when the tips container already has a measured height above zero;
     * otherwise it uses dimen_20_dip. Null views are skipped, and the casts require both views to
     * sit in a RelativeLayout.
     */
    private void applyTopMargin(ImageView iconView, ImageView selectView, TextView tipsTv, View balanceLayout, LinearLayout tipsContainer) {
        boolean hasMore = false;
        if (tipsTv != null && tipsTv.getVisibility() == View.VISIBLE) {
            hasMore = true;
        }
        if (balanceLayout != null && balanceLayout.getVisibility() == View.VISIBLE) {
            hasMore = true;
        }
        // Measured height stays zero until the container has been laid out once, so on a
        // just-inflated row this check alone does not set hasMore.
        if (tipsContainer != null && tipsContainer.getMeasuredHeight() > 0) {
            hasMore = true;
        }
        int px;
        if (hasMore) {
            px = context.getResources().getDimensionPixelSize(R.dimen.dimen_40_dip);
        } else {
            px = context.getResources().getDimensionPixelSize(R.dimen.dimen_20_dip);
        }
        if (iconView != null) {
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.topMargin = px;
            iconView.setLayoutParams(iconParams);
        }
        if (selectView != null) {
            RelativeLayout.LayoutParams selectParams = (RelativeLayout.LayoutParams) selectView.getLayoutParams();
            selectParams.topMargin = px;
            selectView.setLayoutParams(selectParams);
        }
    }

    public void setOnBalanceClickListener(OnBalanceClickListener listener) {
        this.balanceClickListener = listener;
    }

    /**
     * Shows the balance row only when the method's extras is a CloudFundsAccountBalanceResp whose
     * isPay() is Boolean.TRUE; otherwise the row stays as the caller left it. The centsToYuan
     * string is placed into balance_fmt, and only that amount is bolded and coloured color_191919,
     * or red when it equals zero.
     */
    private void bindBalanceRow(final PayMethodsResult.PayMethods payMethod, View balanceLayout, TextView balanceTv, TextView rechargeBtn) {
        if (payMethod.getExtras() == null || !(payMethod.getExtras() instanceof CloudFundsAccountBalanceResp)) {
            return;
        }
        CloudFundsAccountBalanceResp balanceResp = (CloudFundsAccountBalanceResp) payMethod.getExtras();
        // Boolean.TRUE.equals treats a null isPay() as not payable instead of failing on unboxing.
        if (!Boolean.TRUE.equals(balanceResp.isPay())) {
            return;
        }
        final CloudFundsAccountBalanceResp finalBalanceResp = balanceResp;
        balanceLayout.setVisibility(View.VISIBLE);
        String yuan = DecimalFormatUtils.INSTANCE.centsToYuan(balanceResp.getBalance());
        String fullText = context.getString(R.string.balance_fmt, yuan);
        SpannableString spannableString = new SpannableString(fullText);
        // indexOf takes the first match, so the span covers the first place the amount text occurs
        // in the formatted string; when it does not occur, start is -1 and no span is set.
        int start = fullText.indexOf(yuan);
        int end = start + yuan.length();
        // BigDecimal compareTo ignores scale, so "0.00" and "0" both count as zero; the
        // constructor needs yuan to be a plain numeric string.
        BigDecimal decimal = new BigDecimal(yuan);
        if (start >= 0) {
            int color = context.getColor(R.color.color_191919);
            if (decimal.compareTo(BigDecimal.ZERO) == 0) {
                // Opaque red marks a zero balance in place of the normal text colour.
                color = 0xFFFF0000;
            }
            spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        balanceTv.setText(spannableString);
        // The listener field is read on each click rather than captured at bind time, so it may be
        // set or replaced after the row is bound.
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balanceClickListener != null) {
                    balanceClickListener.onBalanceClick(payMethod, finalBalanceResp);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return payMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return payMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same method gets a different id if the list is reordered.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Header detection depends only on paytype_value; every other value, including ones the
        // switch below does not list, is an item row.
        if (HEAD_TYPE_VALUE.equals(payMethods.get(position).getPaytype_value())) {
            return TYPE_HEAD;
        }
        return TYPE_ITEM;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both layouts are inflated anew on every call with a null parent and convertView is
        // ignored, so each row starts from the layout's default visibility and text.
        View view = null;
        int type = getItemViewType(position);
        if (type == TYPE_HEAD) {
            view = LayoutInflater.from(context).inflate(R.layout.paymethod_lv_head_layout, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.paymethod_lv_layout, null);

            ImageView payMethodIv = (ImageView) view.findViewById(R.id.pay_method_lv_img);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.root_layout);
            ImageView chaeckIv = (ImageView) view.findViewById(R.id.pay_method_lv_aw);
            TextView payMethodNameTv = (TextView) view.findViewById(R.id.pay_method_name);
            TextView payMethodSugTv = (TextView) view.findViewById(R.id.pay_method_lv_sug_img);
            TextView payMethodOpenedTv = (TextView) view.findViewById(R.id.pay_method_opened);
            TextView payMethodPromotedTv = (TextView) view.findViewById(R.id.pay_method_promote);
            TextView payMethodTipsTv = (TextView) view.findViewById(R.id.pay_method_tips);
            TextView payMethodNewTv = (TextView) view.findViewById(R.id.pay_method_lv_new2);
            LinearLayout ll_tips_contanir = (LinearLayout) view.findViewById(R.id.ll_tips_contanir);
            LinearLayout llSuggest = (LinearLayout) view.findViewById(R.id.ll_suggest);
            LinearLayout llPromote = (LinearLayout) view.findViewById(R.id.ll_promote);
            View balanceLayout = view.findViewById(R.id.ll_balance);
            TextView balanceTv = (TextView) view.findViewById(R.id.pay_method_balance);
            TextView rechargeBtn = (TextView) view.findViewById(R.id.pay_method_recharge);
            PayMethodsResult.PayMethods payMethod = payMethods.get(position);
            String payMethodName = payMethod.getPaytype();
            String isRecom = payMethod.getIs_recom();
            // Only the exact string "T" shows the recommended label; any other value leaves the
            // layout default.
            if ("T".equals(isRecom)) {
                payMethodSugTv.setVisibility(View.VISIBLE);
            }


            String payMethodValue = payMethod.getPaytype_value();
            // 默认隐藏余额布局，根据paytype_value来显示
            balanceLayout.setVisibility(View.GONE);
            String payMethodDesc = payMethod.getDesc();
            // Each case adjusts only what differs: most set the tips text to desc and bottom-align
            // the name, HHT shows the available balance only when money is non-empty, Mse keeps
            // the default gravity, and unlisted values change nothing. A string switch needs
            // payMethodValue to be non-null.
            switch (payMethodValue) {
                case "Quick":
                    payMethodPromotedTv.setVisibility(View.VISIBLE);
                    payMethodTipsTv.setVisibility(View.VISIBLE);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                case "Zhongjin":
                    payMethodTipsTv.setVisibility(View.VISIBLE);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    payMethodNewTv.setVisibility(View.VISIBLE);
                    break;
                case "HHT":
                    if (!TextUtils.isEmpty(payMethod.getMoney()))
                        payMethodTipsTv.setText(context.getString(R.string.available_balance, "¥", payMethod.getMoney()));
                    break;
                case "Zhongjin_Micro":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                case "MyBank":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                case "Offline":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                case "Delivery":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                case "Mybank_Cloud":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                case "Zhongjin_Micro_Other":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;

                case "Mse":
                    payMethodTipsTv.setText(payMethodDesc);
                    break;

                case "TPPAY_MINI_PAY_WECHAT":
                case "TPPAY_MINI_PAY_ALIPAY":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                case "Zhongjin_Alipay":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                case "MYBANK_BALANCE":
                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    // Called only here, after the balance layout was hidden above, so the balance
                    // row appears only for this type and only with a payable balance.
                    bindBalanceRow(payMethod, balanceLayout, balanceTv, rechargeBtn);
                    break;
                case "YW_PAY":

                    payMethodTipsTv.setText(payMethodDesc);
                    payMethodNameTv.setGravity(Gravity.BOTTOM);
                    break;
                default:
                    break;
            }
            // The final tips visibility depends only on whether the view holds text, which
            // overrides the VISIBLE set in the Quick and Zhongjin cases; for example, an empty
            // desc hides the tips line.
            payMethodTipsTv.setVisibility(payMethodTipsTv.getText().length() > 0 ? View.VISIBLE : View.GONE);
            payMethodIv.setImageResource(payMethod.getImgIcon());
            payMethodNameTv.setText(payMethodName);

            String is_manager = payMethod.getIs_manager();//是否是管理者能用的付款方式
            String is_client = payMethod.getIs_client();

            //1 判断选中和未选中
            if ("T".equals(is_manager) && "T".equals(is_client)) {
                // Both flags "T" means the method is usable: the row gets normal colours, and its
                // background and check state follow isSelected.
                view.setEnabled(true);
                chaeckIv.setEnabled(true);
                payMethodSugTv.setTextColor(context.getResources().getColor(R.color.bg_text_confirm));
                payMethodSugTv.setBackground(context.getResources().getDrawable(R.drawable.bg_pay_method01));
                payMethodNameTv.setTextColor(Color.parseColor("#222222"));
                payMethodTipsTv.setTextColor(context.getResources().getColor(R.color.text_gray));
                if (payMethod.isSelected()) {
                    chaeckIv.setSelected(true);
                    rl.setBackgroundResource(R.color.pay_type_sel_bg);
                } else {
                    chaeckIv.setSelected(false);
                    rl.setBackgroundResource(R.color.white);
                }
            } else {
                // Any other combination, including null flags, disables the row and the check mark
                // and greys the text.
                view.setEnabled(false);
                chaeckIv.setEnabled(false);
                payMethodSugTv.setTextColor(context.getResources().getColor(R.color.text_gray4));
                payMethodSugTv.setBackground(context.getResources().getDrawable(R.drawable.bg_pay_method02));
                payMethodNameTv.setTextColor(Color.parseColor("#999999"));
                payMethodTipsTv.setTextColor(context.getResources().getColor(R.color.text_gray4));

                //不能用这个支付方式
                if ("T".equals(is_manager) && "F".equals(is_client)) {
                    // The notice shown depends on which flag is "F"; when both are "F", neither
                    // text is set, so the label keeps its layout text.
                    payMethodOpenedTv.setText(AppConfig.appContext.getString(R.string.jingxiaoshang_wg0));
                }
                if ("F".equals(is_manager) && "T".equals(is_client)) {
                    payMethodOpenedTv.setText(AppConfig.appContext.getString(R.string.gonghuoshang_c5f));
                }
                payMethodOpenedTv.setVisibility(View.VISIBLE);
                // Baitiao replaces either notice above because it runs last; getPaytype_value is
                // non-null here because the switch already used it.
                if (payMethod.getPaytype_value().equals("Baitiao")) {
                    payMethodOpenedTv.setText(AppConfig.appContext.getString(R.string.jijiangtuichu_mpu));
                }

            }

            // Runs last so the tips and balance visibility it reads are final; the check mark is
            // passed as iconView and the method icon as selectView, and both get the same margin.
            applyTopMargin(chaeckIv, payMethodIv, payMethodTipsTv, balanceLayout, ll_tips_contanir);

        }


        // Header rows return the inflated layout with nothing bound to it.
        return view;
    }


}
