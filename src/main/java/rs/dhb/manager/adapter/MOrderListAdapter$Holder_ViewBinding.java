/*
 * Binds the row views of one order list item to the fields of MOrderListAdapter.Holder and later
 * releases them. The constructor looks up each id in the inflated row and stores the result in the
 * matching holder field. unbind sets the same fields to null so the holder stops referencing the
 * views. Each instance binds one holder and can be unbound only once.
 */
package rs.dhb.manager.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class MOrderListAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a second unbind is detected.
   */
  private MOrderListAdapter.Holder target;

  @UiThread
  public MOrderListAdapter$Holder_ViewBinding(MOrderListAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has the wrong type, and the
    // quoted field name appears in that error message.
    target.tagImgV = Utils.findRequiredViewAsType(source, R.id.order_lv_tag, "field 'tagImgV'", ImageView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
    target.orderNumV = Utils.findRequiredViewAsType(source, R.id.order_lv_order, "field 'orderNumV'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.order_lv_status, "field 'status'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.order_lv_count, "field 'count'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.order_lv_time, "field 'time'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.order_lv_name, "field 'name'", TextView.class);
    // Looked up as a plain View with no type check, matching the View-typed field in the holder.
    target.orderLvCustomLayout = Utils.findRequiredView(source, R.id.order_lv_custom_layout, "field 'orderLvCustomLayout'");
    target.bugAgainBtn = Utils.findRequiredViewAsType(source, R.id.buy_again, "field 'bugAgainBtn'", Button.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'payBtn'", Button.class);
    target.btnPayRecord = Utils.findRequiredViewAsType(source, R.id.btn_pay_record, "field 'btnPayRecord'", Button.class);
    target.btnShareOrder = Utils.findRequiredViewAsType(source, R.id.btn_share_order, "field 'btnShareOrder'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MOrderListAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails at the check above.
    this.target = null;

    target.tagImgV = null;
    target.ivSelect = null;
    target.orderNumV = null;
    target.status = null;
    target.count = null;
    target.time = null;
    target.name = null;
    target.orderLvCustomLayout = null;
    target.bugAgainBtn = null;
    target.payBtn = null;
    target.btnPayRecord = null;
    target.btnShareOrder = null;
  }
}
