/*
 * Connects PayRecordAdapter.Holder's price, status, number and time TextViews to their ids in a
 * row view through ButterKnife. unbind clears them again and may run only once.
 */
package com.rs.dhb.base.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class PayRecordAdapter$Holder_ViewBinding implements Unbinder {
  private PayRecordAdapter.Holder target;

  @UiThread
  public PayRecordAdapter$Holder_ViewBinding(PayRecordAdapter.Holder target, View source) {
    this.target = target;

    // A required lookup: a missing id or a non-TextView view throws, and the quoted field name
    // appears in the message.
    target.priceV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_price, "field 'priceV'", TextView.class);
    target.statusV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_title_status, "field 'statusV'", TextView.class);
    target.numberV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_title_name, "field 'numberV'", TextView.class);
    target.timeV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_time, "field 'timeV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayRecordAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceV = null;
    target.statusV = null;
    target.numberV = null;
    target.timeV = null;
  }
}
