/*
 * Binds the warehouse tab list, the goods list and the OK button of the out-store goods fragment
 * from its layout into the fragment's fields, and nulls them again on unbind. The stored target
 * doubles as the bound flag: unbind clears it first, so a second call throws.
 */
package rs.dhb.manager.order.activity;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rs.dhb.R;

public class MOutStoreGoodsFragment_ViewBinding implements Unbinder {
  private MOutStoreGoodsFragment target;

  @UiThread
  public MOutStoreGoodsFragment_ViewBinding(final MOutStoreGoodsFragment target, View source) {
    this.target = target;

    target.mStoreTab = Utils.findRequiredViewAsType(source, R.id.store_layout, "field 'mStoreTab'", RecyclerView.class);
    target.mCartList = Utils.findRequiredViewAsType(source, R.id.cart_list, "field 'mCartList'", RecyclerView.class);
    target.mBtnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mBtnOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MOutStoreGoodsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStoreTab = null;
    target.mCartList = null;
    target.mBtnOk = null;
  }
}
