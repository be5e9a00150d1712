/*
 * Binds MCustomerTongJiFragment's four TextView fields to views in the inflated layout and clears
 * them again. The constructor looks up each id with Utils.findRequiredViewAsType, which throws
 * when a view is missing or of another type and names the field in its message. unbind nulls the
 * same four fields. A second unbind call throws IllegalStateException because the first call
 * cleared target.
 */
package rs.dhb.manager.custom.activity;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rs.dhb.R;

public class MCustomerTongJiFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind. Null marks bindings that have already been cleared.
   */
  private MCustomerTongJiFragment target;

  @UiThread
  public MCustomerTongJiFragment_ViewBinding(final MCustomerTongJiFragment target, View source) {
    this.target = target;

    target.last_login_value = Utils.findRequiredViewAsType(source, R.id.last_login_value, "field 'last_login_value'", TextView.class);
    target.last_order_value = Utils.findRequiredViewAsType(source, R.id.last_order_value, "field 'last_order_value'", TextView.class);
    target.qk_money_value = Utils.findRequiredViewAsType(source, R.id.qk_money_value, "field 'qk_money_value'", TextView.class);
    target.yck_money_value = Utils.findRequiredViewAsType(source, R.id.yck_money_value, "field 'yck_money_value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MCustomerTongJiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.last_login_value = null;
    target.last_order_value = null;
    target.qk_money_value = null;
    target.yck_money_value = null;
  }
}
