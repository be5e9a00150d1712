/*
 * Connects the views of a PaymentListAdapter row holder through ButterKnife: a title layout, title
 * and time texts, a ConstraintLayout block, and type, method and two money TextViews. The
 * constructor assigns each required view from source. unbind nulls the fields and may run only
 * once.
 */
package com.rs.dhb.base.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class PaymentListAdapter$Holder_ViewBinding implements Unbinder {
  private PaymentListAdapter.Holder target;

  @UiThread
  public PaymentListAdapter$Holder_ViewBinding(PaymentListAdapter.Holder target, View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view of another type throws, naming the field in
    // the message.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.budget_lv_title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.titleV = Utils.findRequiredViewAsType(source, R.id.budget_lv_title, "field 'titleV'", TextView.class);
    target.subTimeV = Utils.findRequiredViewAsType(source, R.id.budget_lv_d_time, "field 'subTimeV'", TextView.class);
    // The view with id budget_item_useful must be a ConstraintLayout, or binding fails.
    target.layUseful = Utils.findRequiredViewAsType(source, R.id.budget_item_useful, "field 'layUseful'", ConstraintLayout.class);
    target.typeV = Utils.findRequiredViewAsType(source, R.id.budget_lv_type, "field 'typeV'", TextView.class);
    target.methodV = Utils.findRequiredViewAsType(source, R.id.budget_lv_method, "field 'methodV'", TextView.class);
    target.creatMoneyV = Utils.findRequiredViewAsType(source, R.id.budget_lv_money1, "field 'creatMoneyV'", TextView.class);
    target.blanceV = Utils.findRequiredViewAsType(source, R.id.budget_lv_money2, "field 'blanceV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentListAdapter.Holder target = this.target;
    // A repeated unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the holder drop its references to the row's views.
    target.titleLayout = null;
    target.titleV = null;
    target.subTimeV = null;
    target.layUseful = null;
    target.typeV = null;
    target.methodV = null;
    target.creatMoneyV = null;
    target.blanceV = null;
  }
}
