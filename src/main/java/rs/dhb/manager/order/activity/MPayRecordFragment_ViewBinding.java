/*
 * Binds the payment record fragment's four amount labels, its record list and its pay button from
 * the inflated layout into the fragment, and releases them on unbind. Each lookup is required, so
 * a missing id or a view of another type throws while binding.
 */
package rs.dhb.manager.order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rs.dhb.R;

public class MPayRecordFragment_ViewBinding implements Unbinder {
  private MPayRecordFragment target;

  @UiThread
  public MPayRecordFragment_ViewBinding(final MPayRecordFragment target, View source) {
    this.target = target;

    // Field and id names differ here (nd_payV reads pay_rcd_needpay_name), so renaming a layout id
    // means changing this line, not the field.
    target.nd_payV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_needpay_name, "field 'nd_payV'", TextView.class);
    target.hs_payV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_paied_name, "field 'hs_payV'", TextView.class);
    target.sd_payV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_pay_name, "field 'sd_payV'", TextView.class);
    target.pend_receipt_price_name = Utils.findRequiredViewAsType(source, R.id.pend_receipt_price_name, "field 'pend_receipt_price_name'", TextView.class);
    target.pullLV = Utils.findRequiredViewAsType(source, R.id.pay_rcd_item, "field 'pullLV'", ListView.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.pay_rcd_btn, "field 'payBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MPayRecordFragment target = this.target;
    // unbind nulls target before the fields, so a repeated call stops at this check instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nd_payV = null;
    target.hs_payV = null;
    target.sd_payV = null;
    target.pend_receipt_price_name = null;
    target.pullLV = null;
    target.payBtn = null;
  }
}
