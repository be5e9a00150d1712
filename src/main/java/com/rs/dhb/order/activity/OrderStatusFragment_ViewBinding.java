/*
 * Looks up the three view fields of OrderStatusFragment in its inflated view and clears them again
 * in unbind. Each lookup casts to the field's type and fails at bind time if the id is missing or
 * the view is of another type.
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

public class OrderStatusFragment_ViewBinding implements Unbinder {
  private OrderStatusFragment target;

  @UiThread
  public OrderStatusFragment_ViewBinding(OrderStatusFragment target, View source) {
    this.target = target;

    target.orderCreatDateV = Utils.findRequiredViewAsType(source, R.id.od_sd_time, "field 'orderCreatDateV'", TextView.class);
    target.pullLV = Utils.findRequiredViewAsType(source, R.id.od_sd_lv, "field 'pullLV'", ListView.class);
    target.orderNumV = Utils.findRequiredViewAsType(source, R.id.od_sd_status, "field 'orderNumV'", TextView.class);
  }

  /**
   * Single use: the first call drops target and nulls the fields, and any later call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderCreatDateV = null;
    target.pullLV = null;
    target.orderNumV = null;
  }
}
