/*
 * Binds PayRecordFragment's five view fields (three texts, a list and the pay button) from its
 * inflated view and nulls the same five in unbind.
 */
package com.rs.dhb.order.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.rs.dhb.view.SkinTextView;

public class PayRecordFragment_ViewBinding implements Unbinder {
  private PayRecordFragment target;

  /**
   * Each lookup both finds and casts, so the view behind pay_rcd_btn must be a SkinTextView; a
   * missing or differently typed view fails here rather than at first use.
   */
  @UiThread
  public PayRecordFragment_ViewBinding(PayRecordFragment target, View source) {
    this.target = target;

    target.hs_payV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_paied_name, "field 'hs_payV'", TextView.class);
    target.nd_payV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_needpay_name, "field 'nd_payV'", TextView.class);
    target.sd_payV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_pay_name, "field 'sd_payV'", TextView.class);
    target.pullLV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_item, "field 'pullLV'", ListView.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.pay_rcd_btn, "field 'payBtn'", SkinTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hs_payV = null;
    target.nd_payV = null;
    target.sd_payV = null;
    target.pullLV = null;
    target.payBtn = null;
  }
}
