/*
 * Wires twenty-six view fields of PayMethodChoiceFragment from the fragment's view and nulls the
 * same twenty-six, in the same order, in unbind. Each lookup casts to the field's declared class,
 * so the layout must keep both the id and a compatible view type: an EditText under edt_client,
 * the project's SkinTextView for pay_confirm, the plugin's RealHeightListView for
 * addorder_pay_method, and RelativeLayouts for the five rl_ and line_ ids. Any mismatch fails
 * once, at bind time.
 */
package com.rs.dhb.pay.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.rs.dhb.view.SkinTextView;
import com.zenvidex.dhbplugin.view.RealHeightListView;

/**
 * Binds the view fields of PayMethodChoiceFragment to their layout ids; every view is required.
 */
public class PayMethodChoiceFragment_ViewBinding implements Unbinder {
    /**
     * Held between the constructor and unbind; null afterwards.
     */
    private PayMethodChoiceFragment target;

    @UiThread
    public PayMethodChoiceFragment_ViewBinding(PayMethodChoiceFragment target, View source) {
        this.target = target;

        target.rlPayBanlance = Utils.findRequiredViewAsType(source, R.id.rl_pay_balance, "field 'rlPayBanlance'", RelativeLayout.class);
        target.ivPayBalance = Utils.findRequiredViewAsType(source, R.id.iv_pay_balance, "field 'ivPayBalance'", ImageView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        // red_pack is also the id PayFinishNewActivity_ViewBinding uses; each lookup stays inside
        // its own binding's source view, so the two do not meet.
        target.ivRedPack = Utils.findRequiredViewAsType(source, R.id.red_pack, "field 'ivRedPack'", ImageView.class);
        target.llRedPack = Utils.findRequiredViewAsType(source, R.id.ll_red_pack, "field 'llRedPack'", LinearLayout.class);
        target.moneyTv = Utils.findRequiredViewAsType(source, R.id.tv_client, "field 'moneyTv'", TextView.class);
        // moneyV is the only EditText bound here; a plain TextView under edt_client would fail the
        // cast.
        target.moneyV = Utils.findRequiredViewAsType(source, R.id.edt_client, "field 'moneyV'", EditText.class);
        target.needPayV = Utils.findRequiredViewAsType(source, R.id.pay_order_sd_pay, "field 'needPayV'", TextView.class);
        target.mPayOrderIdL1 = Utils.findRequiredViewAsType(source, R.id.pay_order_id_l1, "field 'mPayOrderIdL1'", LinearLayout.class);
        target.payOrderLayout = Utils.findRequiredViewAsType(source, R.id.pay_order_id_l, "field 'payOrderLayout'", LinearLayout.class);
        target.orderIdV = Utils.findRequiredViewAsType(source, R.id.pay_order_id, "field 'orderIdV'", TextView.class);
        target.payDescV = Utils.findRequiredViewAsType(source, R.id.pay_choise_desc, "field 'payDescV'", TextView.class);
        target.payConfirmV = Utils.findRequiredViewAsType(source, R.id.pay_confirm, "field 'payConfirmV'", SkinTextView.class);
        target.mlvPayMethod = Utils.findRequiredViewAsType(source, R.id.addorder_pay_method, "field 'mlvPayMethod'", RealHeightListView.class);
        target.moneyTipsBtn = Utils.findRequiredViewAsType(source, R.id.money_tips_btn, "field 'moneyTipsBtn'", ImageView.class);
        target.llPayMoney = Utils.findRequiredViewAsType(source, R.id.ll_pay_money, "field 'llPayMoney'", LinearLayout.class);
        target.mPayChoiceBalance = Utils.findRequiredViewAsType(source, R.id.pay_choise_balance, "field 'mPayChoiceBalance'", TextView.class);
        target.mLlShouldPay = Utils.findRequiredViewAsType(source, R.id.ll_shold_pay, "field 'mLlShouldPay'", LinearLayout.class);
        // rlGroupTip and tvGroupTip bind the group-tip row as a container and its text.
        target.rlGroupTip = Utils.findRequiredViewAsType(source, R.id.rl_group_tip, "field 'rlGroupTip'", RelativeLayout.class);
        target.tvGroupTip = Utils.findRequiredViewAsType(source, R.id.tv_group_tip, "field 'tvGroupTip'", TextView.class);
        target.unPayOrderCountTv = Utils.findRequiredViewAsType(source, R.id.pay_order_unPayOrderCount, "field 'unPayOrderCountTv'", TextView.class);
        target.tvPayMethodMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_method_money, "field 'tvPayMethodMoney'", TextView.class);
        target.tvPayBalanceMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_balance_money, "field 'tvPayBalanceMoney'", TextView.class);
        // linePayBanlance and linePayinfo are bound as RelativeLayout containers, like the rows
        // beside them.
        target.linePayBanlance = Utils.findRequiredViewAsType(source, R.id.line_pay_balance, "field 'linePayBanlance'", RelativeLayout.class);
        target.linePayinfo = Utils.findRequiredViewAsType(source, R.id.line_pay_info, "field 'linePayinfo'", RelativeLayout.class);
        target.rlPayinfo = Utils.findRequiredViewAsType(source, R.id.rl_pay_info, "field 'rlPayinfo'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayMethodChoiceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target before clearing means a second unbind throws right away instead of
        // nulling the fields twice.
        this.target = null;

        target.rlPayBanlance = null;
        target.ivPayBalance = null;
        target.tvBalance = null;
        target.ivRedPack = null;
        target.llRedPack = null;
        target.moneyTv = null;
        target.moneyV = null;
        target.needPayV = null;
        target.mPayOrderIdL1 = null;
        target.payOrderLayout = null;
        target.orderIdV = null;
        target.payDescV = null;
        target.payConfirmV = null;
        target.mlvPayMethod = null;
        target.moneyTipsBtn = null;
        target.llPayMoney = null;
        target.mPayChoiceBalance = null;
        target.mLlShouldPay = null;
        target.rlGroupTip = null;
        target.tvGroupTip = null;
        target.unPayOrderCountTv = null;
        target.tvPayMethodMoney = null;
        target.tvPayBalanceMoney = null;
        target.linePayBanlance = null;
        target.linePayinfo = null;
        target.rlPayinfo = null;
    }
}
