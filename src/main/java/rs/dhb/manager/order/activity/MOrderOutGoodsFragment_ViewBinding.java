/*
 * Looks up the out-goods fragment's list, order number label, confirm button row and two action
 * buttons in the inflated layout and writes them into the fragment's fields, then nulls those
 * fields on unbind. Binding must happen after the layout exists. The stored target records whether
 * bindings are live, so unbind works once only.
 */
package rs.dhb.manager.order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rs.dhb.R;

public class MOrderOutGoodsFragment_ViewBinding implements Unbinder {
  private MOrderOutGoodsFragment target;

  @UiThread
  public MOrderOutGoodsFragment_ViewBinding(final MOrderOutGoodsFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // a layout change shows up at bind time instead of as a later null.
    target.pullLV = Utils.findRequiredViewAsType(source, R.id.od_gds_item, "field 'pullLV'", ListView.class);
    target.orderNumV = Utils.findRequiredViewAsType(source, R.id.order_num, "field 'orderNumV'", TextView.class);
    target.od_gds_btn_layout_confirm = Utils.findRequiredViewAsType(source, R.id.od_gds_btn_layout_confirm, "field 'od_gds_btn_layout_confirm'", LinearLayout.class);
    target.order_detail_let_msg = Utils.findRequiredViewAsType(source, R.id.order_detail_let_msg, "field 'order_detail_let_msg'", Button.class);
    target.order_detail_recv_ok = Utils.findRequiredViewAsType(source, R.id.order_detail_recv_ok, "field 'order_detail_recv_ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MOrderOutGoodsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullLV = null;
    target.orderNumV = null;
    target.od_gds_btn_layout_confirm = null;
    target.order_detail_let_msg = null;
    target.order_detail_recv_ok = null;
  }
}
