/*
 * Lists payment records in a ListView, one recycled row per OrderPayments entry, each showing
 * type, a status that may carry a prepayment freeze marker, time and amount. getView reuses a
 * tagged Holder, fills the basic fields, colours the status, picks which action buttons to show
 * from the status code, and expands an optional detail block through bindPayInfo. Button taps go
 * back to the PayActionListener as an action string. The freeze icon opens a tips popup, and
 * attached images open a preview dialog.
 */
package com.rs.dhb.base.adapter.homefragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.adapter.ImageTagAdapter;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.me.bean.BudgeDetailResult;
import com.rs.dhb.order.model.OrderPaymentResult;
import com.rs.dhb.utils.RuleIconSpan;
import com.rs.dhb.view.ImagePreviewDialog;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import rs.dhb.manager.order.model.MBudgeResult;
import rs.dhb.manager.view.popup.DHBCenterTipsPopup;

/**
 * 主页支付记录
 */
public class MPayRecordAdapter extends BaseAdapter {

    /**
     * Used as the host for the freeze tips popup opened from the status icon.
     */
    private final FragmentActivity activity;
    /**
     * Held by reference, so changes to this list show up after notifyDataSetChanged; getCount and
     * getItem read it directly.
     */
    private List<OrderPaymentResult.OrderPayments> payments;
    /**
     * May be null; every button handler checks it before calling.
     */
    private PayActionListener listener;

    public interface PayActionListener {

        /**
         * action is one of "more", "revert", "cancel" or "confirm", matching the button tapped.
         */
        void onPayAction(OrderPaymentResult.OrderPayments payment, String action);
    }

    public MPayRecordAdapter(FragmentActivity activity, List<OrderPaymentResult.OrderPayments> payments,PayActionListener listener) {
        this.activity = activity;
        this.payments = payments;
        this.listener = listener;
    }

    /**
     * Cached in the row view's tag so recycled rows skip the view lookups.
     */
    class Holder {

        @BindView(R.id.pay_rcd_title_name)
        TextView numberV;
        @BindView(R.id.pay_rcd_title_status)
        TextView statusV;     // 单据状态
        @BindView(R.id.pay_rcd_time)
        TextView timeV;       // 创建时间
        @BindView(R.id.pay_rcd_price)
        TextView priceV;      // 支付金额

        // 按钮
        @BindView(R.id.more_btn)
        TextView moreBtn;   // 更多
        @BindView(R.id.revert)
        TextView revertBtn;  // 还原
        @BindView(R.id.cancel)
        TextView cancelBtn;  // 取消
        @BindView(R.id.confirm_pay)
        TextView confirmBtn; // 确认

        // 支付单详情
        @BindView(R.id.pay_info_layout)
        LinearLayout payInfoLayout;
        @BindView(R.id.pay_num)
        TextView pay_num;
        @BindView(R.id.pay_method)
        TextView pay_method;
        @BindView(R.id.pay_money)
        TextView pay_money;
        @BindView(R.id.receive_account)
        TextView receive_account;
        @BindView(R.id.receive_account_name)
        TextView receive_account_name;
        @BindView(R.id.receive_account_bank)
        TextView receive_account_bank;
        @BindView(R.id.submit_time)
        TextView submit_time;
        @BindView(R.id.cancel_time)
        TextView cancel_time;
        @BindView(R.id.cancel_reason)
        TextView cancel_reason;
        @BindView(R.id.extra_imgs)
        TagFlowLayout extra_imgs;
        @BindView(R.id.img_layout)
        LinearLayout img_layout;
        @BindView(R.id.check_time)
        TextView check_time;  // 审核确认时间
        @BindView(R.id.tvUnfreezeTime)
        TextView tvUnfreezeTime;

        public Holder(View root) {
            ButterKnife.bind(this, root);
        }
    }


    /**
     * 追加预付款冻结图标
     */
    private void appendFreezeIcon(SpannableStringBuilder spannableStringBuilder) {
        // Uses the application context, because the drawable does not depend on the activity.
        Drawable ruleDrawable =
                ContextCompat.getDrawable(DhbApplication.instance, R.drawable.integral_ic_rule);
        // Bounds must be set before the span draws it; the intrinsic size keeps the icon unscaled.
        ruleDrawable.setBounds(
                0, 0, ruleDrawable.getIntrinsicWidth(), ruleDrawable.getIntrinsicHeight());
        RuleIconSpan iconSpan = new RuleIconSpan(ruleDrawable);
        ClickableSpan clickableSpan =
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        new DHBCenterTipsPopup(activity, DhbApplication.instance.getString(R.string.tips_pay_freeze)).showPopup();
                    }
                };
        // Two spaces act as placeholder characters that the icon span paints over.
        SpannableString spannableString = new SpannableString("  ");
        spannableString.setSpan(iconSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span covers the same range as the icon, so tapping the icon opens the
        // popup; this only works because getView sets LinkMovementMethod on the status view.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Pads one space either side so the icon does not touch the status text.
        spannableStringBuilder.append(" ").append(spannableString).append(" ");
    }

    /**
     * 追加预付款冻结状态
     */
    private void appendFreezeStatus(SpannableStringBuilder spannableStringBuilder, String freezeStatus) {
        // Only "FREEZED" reads as frozen; any other non-empty value, such as "UNFREEZED", shows as
        // already unfrozen. For "FREEZED" the appended text is "(冻结)".
        String status= "FREEZED".equals(freezeStatus) ? "冻结" : "已解冻";
        SpannableString statusSpannableStr = new SpannableString(String.format("(%s)", status));
        // This colour span overrides the text colour getView sets afterwards, but only for the
        // parenthesised part.
        statusSpannableStr.setSpan(
                new ForegroundColorSpan(
                        DhbApplication.instance.getResources().getColor(R.color.bg_text_confirm)),
                0,
                statusSpannableStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(statusSpannableStr);
    }

    /**
     * 绑定支付信息
     */
    private void bindPayInfo(Holder holder, OrderPaymentResult.OrderPayments orderPayments) {
        // The caller only reaches here when getPayInfo() is non-null and needsShowPayInfo is true.
        MBudgeResult.MBudgeData pay = orderPayments.getPayInfo();
        holder.pay_num.setText(pay.getOrders_num());
        // Each detail line follows the same rule: show it with a label when its value is
        // non-empty, otherwise hide it, so a recycled row never keeps stale text.
        if (!StringUtils.isEmpty(pay.getType_id())) {
            holder.pay_method.setVisibility(View.VISIBLE);
            holder.pay_method.setText("支付方式：" + pay.getType_id());
        } else {
            holder.pay_method.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(pay.getAmount())) {
            holder.pay_money.setVisibility(View.VISIBLE);
            holder.pay_money.setText("支付金额：" + pay.getAmount());
        } else {
            holder.pay_money.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(pay.getAccount_number())) {
            holder.receive_account.setVisibility(View.VISIBLE);
            holder.receive_account.setText("收款账号：" + pay.getAccount_number());
        } else {
            holder.receive_account.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(pay.getAccount_name())) {
            holder.receive_account_name.setVisibility(View.VISIBLE);
            holder.receive_account_name.setText("账号名称：" + pay.getAccount_name());
        } else {
            holder.receive_account_name.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(pay.getBank_name())) {
            holder.receive_account_bank.setVisibility(View.VISIBLE);
            holder.receive_account_bank.setText("开户银行：" + pay.getBank_name());
        } else {
            holder.receive_account_bank.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(pay.getCreate_date())) {
            holder.submit_time.setVisibility(View.VISIBLE);
            holder.submit_time.setText("提交支付时间：" + pay.getCreate_date());
        } else {
            holder.submit_time.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(pay.getCancel_date())) {
            holder.cancel_time.setVisibility(View.VISIBLE);
            holder.cancel_time.setText("取消时间：" + pay.getCancel_date());
        } else {
            holder.cancel_time.setVisibility(View.GONE);
        }
        // Verify time is shown only for status code "pend_receipted"; in any other state it is
        // hidden even when a date exists.
        if (!StringUtils.isEmpty(pay.getVerify_date()) && "pend_receipted".equals(orderPayments.getStatus_code())) {
            // 仅确定状态下，在显示审核确认时间
            holder.check_time.setVisibility(View.VISIBLE);
            holder.check_time.setText("审核确认时间：" + pay.getVerify_date());
        } else {
            holder.check_time.setVisibility(View.GONE);
        }

        // Unfreeze time comes from the payment itself, not from pay info, and is formatted through
        // a string resource.
        if (!StringUtils.isEmpty(orderPayments.getUnfreezeTime())){
            holder.tvUnfreezeTime.setVisibility(View.VISIBLE);
            holder.tvUnfreezeTime.setText(DhbApplication.instance.getString(R.string.unfreeze_time, orderPayments.getUnfreezeTime()));
        }else {
            holder.tvUnfreezeTime.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(pay.getCancel_reason())) {
            holder.cancel_reason.setVisibility(View.VISIBLE);
            holder.cancel_reason.setText("取消原因：" + pay.getCancel_reason());
        } else {
            holder.cancel_reason.setVisibility(View.GONE);
        }
        // The image block is hidden when the resource list is empty or null.
        if (!CollectionUtils.isEmpty(pay.getResource())) {
            holder.img_layout.setVisibility(View.VISIBLE);
            holder.extra_imgs.setAdapter(new ImageTagAdapter(pay.getResource()));
            holder.extra_imgs.setOnTagClickListener((view1, position, parent) -> {
                // The URL array is built at tap time from the current resource list, casting each
                // item to ImageResource, so position matches the tag that was tapped.
                int len = pay.getResource().size();
                String[] imageUrls = new String[len];
                for (int i = 0; i < len; i++) {
                    imageUrls[i] = ((BudgeDetailResult.ImageResource) pay.getResource().get(i)).getFile_path();
                }
                showImagePreview(position, parent, imageUrls);
                // Returning true marks the tag click as handled.
                return true;
            });
        } else {
            holder.img_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the preview at startPosition, anchored to the flow layout that was tapped.
     */
    private void showImagePreview(int startPosition, View v, String... images) {
        ImagePreviewDialog sowImage = new ImagePreviewDialog(v.getContext(), images);
        sowImage.setAnimationStyle(R.style.DialogAnim);
        sowImage.show(v, startPosition);
    }


    /**
     * Returns the plain status when there is no prepayment status. Otherwise it returns styled
     * text. For "FREEZED" that is space, icon, space, status, then "(冻结)". For any other value it
     * is the status followed by "(已解冻)", with no icon.
     */
    public CharSequence getStatusText(OrderPaymentResult.OrderPayments payments) {
        if (TextUtils.isEmpty(payments.getPrePayStatus())) {
            return payments.getStatus();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // 是否已冻结
        boolean isFreezed =  "FREEZED".equals(payments.getPrePayStatus());
        // Only frozen records get the clickable explanation icon.
        if (isFreezed) {
            appendFreezeIcon(spannableStringBuilder);
        }
        spannableStringBuilder.append(payments.getStatus());
        appendFreezeStatus(spannableStringBuilder, payments.getPrePayStatus());
        return spannableStringBuilder;
    }


    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates and tags a new holder only when no recycled view is offered; otherwise the
        // holder stored in the tag is reused.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_pay_reord_lv_layout, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Final so the click lambdas below capture the record for this binding; every rebind
        // replaces them.
        final OrderPaymentResult.OrderPayments orderPayments = payments.get(position);
        holder.numberV.setText(orderPayments.getType_id());
        holder.statusV.setText(getStatusText(orderPayments)); // 状态
        // Needed so the ClickableSpan in the status text receives taps.
        holder.statusV.setMovementMethod(LinkMovementMethod.getInstance());
        holder.timeV.setText(orderPayments.getCreate_date());
        holder.priceV.setText(orderPayments.getAmount());

        // Colours by display text: orange for pending, black for confirmed, grey for every other
        // status.
        switch (orderPayments.getStatus()) {
            case "待确认":
                // 待确认
                holder.statusV.setTextColor(Color.parseColor("#FF6645"));
                break;
            case "已确认":
                // 已确认
                holder.statusV.setTextColor(Color.parseColor("#000000"));
                break;
            default:
                holder.statusV.setTextColor(Color.parseColor("#999999"));
                break;

        }

        // Canceled shows no action buttons, confirmed shows only revert, and pending shows cancel
        // and confirm; other codes set nothing here.
        switch (orderPayments.getStatus_code()) {
            case "canceled":
                // 已取消
                holder.revertBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.confirmBtn.setVisibility(View.GONE);

                break;
            case "pend_receipted":
                // 已确认
                holder.revertBtn.setVisibility(View.VISIBLE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.confirmBtn.setVisibility(View.GONE);
                break;
            case "pend_receipt":
                // 待确认
                holder.revertBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.VISIBLE);
                holder.confirmBtn.setVisibility(View.VISIBLE);
                break;
        }

        // The detail block appears only when pay info exists and the record asks to show it.
        if (orderPayments.getPayInfo() != null && orderPayments.isNeedShowPayInfo()) {
            holder.payInfoLayout.setVisibility(View.VISIBLE);
            bindPayInfo(holder,orderPayments);
        } else {
            holder.payInfoLayout.setVisibility(View.GONE);
        }

        // The more button has no visibility rule here; it keeps whatever the layout defines.
        holder.moreBtn.setOnClickListener(v->{
            if (listener!=null){
                listener.onPayAction(orderPayments,"more");
            }
        });

        holder.revertBtn.setOnClickListener(v->{
            if (listener!=null){
                listener.onPayAction(orderPayments,"revert");
            }
        });

        holder.cancelBtn.setOnClickListener(v->{
            if (listener!=null){
                listener.onPayAction(orderPayments,"cancel");
            }
        });

        holder.confirmBtn.setOnClickListener(v->{
            if (listener!=null){
                listener.onPayAction(orderPayments,"confirm");
            }
        });
        // The same view is returned, so it can be recycled for later positions.
        return convertView;
    }


}
