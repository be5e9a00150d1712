/*
 * Generated-style view binding for the payment-record row holder: the constructor resolves every
 * widget field of MPayRecordAdapter.Holder from the inflated row by resource id, and unbind clears
 * them again. The binding keeps the holder reference as its only state, so construction must come
 * before unbind and unbind can run once.
 */
package com.rs.dhb.base.adapter.homefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Implements Unbinder, so the object ButterKnife.bind returns for the holder can later be used to
 * drop all view references.
 */
public class MPayRecordAdapter$Holder_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null here as its "already cleared"
     * marker.
     */
    private MPayRecordAdapter.Holder holder;

    /**
     * Must run on the UI thread, because it reads views that belong to the row's hierarchy.
     */
    @UiThread
    public MPayRecordAdapter$Holder_ViewBinding(MPayRecordAdapter.Holder holder, View view) {
        this.holder = holder;
        // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id
        // is absent from the layout, so every id listed here must exist in the row layout.
        holder.numberV = Utils.findRequiredViewAsType(view, R.id.pay_rcd_title_name, "field 'numberV'", TextView.class);
        holder.statusV = Utils.findRequiredViewAsType(view, R.id.pay_rcd_title_status, "field 'statusV'", TextView.class);
        holder.timeV = Utils.findRequiredViewAsType(view, R.id.pay_rcd_time, "field 'timeV'", TextView.class);
        holder.priceV = Utils.findRequiredViewAsType(view, R.id.pay_rcd_price, "field 'priceV'", TextView.class);

        // The four action buttons are TextViews; the adapter attaches their click listeners and
        // shows or hides them per row.
        holder.moreBtn = Utils.findRequiredViewAsType(view, R.id.more_btn, "field 'moreBtn'", TextView.class);
        holder.revertBtn = Utils.findRequiredViewAsType(view, R.id.revert, "field 'revertBtn'", TextView.class);
        holder.cancelBtn = Utils.findRequiredViewAsType(view, R.id.cancel, "field 'cancelBtn'", TextView.class);
        holder.confirmBtn = Utils.findRequiredViewAsType(view, R.id.confirm_pay, "field 'confirmBtn'", TextView.class);

        // The remaining views make up the optional payment-detail block, which the adapter fills
        // only when pay info is present.
        holder.payInfoLayout=Utils.findRequiredViewAsType(view, R.id.pay_info_layout, "field 'payInfoLayout'", LinearLayout.class);
        holder.pay_num=Utils.findRequiredViewAsType(view, R.id.pay_num, "field 'pay_num'", TextView.class);
        holder.pay_method=Utils.findRequiredViewAsType(view, R.id.pay_method, "field 'pay_method'", TextView.class);
        holder.pay_money=Utils.findRequiredViewAsType(view, R.id.pay_money, "field 'pay_money'", TextView.class);
        holder.receive_account=Utils.findRequiredViewAsType(view, R.id.receive_account, "field 'receive_account'", TextView.class);
        holder.receive_account_name=Utils.findRequiredViewAsType(view, R.id.receive_account_name, "field 'receive_account_name'", TextView.class);
        holder.receive_account_bank=Utils.findRequiredViewAsType(view, R.id.receive_account_bank, "field 'receive_account_bank'", TextView.class);
        holder.submit_time=Utils.findRequiredViewAsType(view, R.id.submit_time, "field 'submit_time'", TextView.class);
        holder.cancel_time=Utils.findRequiredViewAsType(view, R.id.cancel_time, "field 'cancel_time'", TextView.class);
        holder.cancel_reason=Utils.findRequiredViewAsType(view, R.id.cancel_reason, "field 'cancel_reason'", TextView.class);
        // A TagFlowLayout rather than a TextView; the adapter gives it an image tag adapter for
        // attached receipts.
        holder.extra_imgs=Utils.findRequiredViewAsType(view, R.id.extra_imgs, "field 'extra_imgs'", TagFlowLayout.class);
        holder.img_layout=Utils.findRequiredViewAsType(view, R.id.img_layout, "field 'img_layout'", LinearLayout.class);
        holder.check_time=Utils.findRequiredViewAsType(view, R.id.check_time, "field 'check_time'", TextView.class);
        holder.tvUnfreezeTime=Utils.findRequiredViewAsType(view, R.id.tvUnfreezeTime, "field 'tvUnfreezeTime'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be nulled before the holder's views are cleared.
        MPayRecordAdapter.Holder holder = this.holder;
        // A second unbind finds the field already null and fails loudly instead of silently doing
        // nothing.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        // Nulling each view reference lets the row hierarchy be garbage-collected even if the
        // holder outlives it.
        holder.numberV = null;
        holder.statusV = null;
        holder.timeV = null;
        holder.priceV = null;

        holder.moreBtn = null;
        holder.revertBtn = null;
        holder.cancelBtn = null;
        holder.confirmBtn = null;

        holder.payInfoLayout = null;
        holder.pay_num = null;
        holder.pay_method = null;
        holder.pay_money = null;
        holder.receive_account = null;
        holder.receive_account_name = null;
        holder.receive_account_bank = null;
        holder.submit_time= null;
        holder.cancel_time= null;
        holder.cancel_reason= null;
        holder.extra_imgs= null;
        holder.img_layout= null;
        holder.check_time= null;
        holder.tvUnfreezeTime = null;
    }
}
