/*
 * Binds the out-store fragment's single list view into pullLV once its layout is ready, and clears
 * it on unbind. A second unbind throws because the target is already cleared.
 */
package rs.dhb.manager.order.activity;

import android.view.View;
import android.widget.ListView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.rs.dhb.R;

public class MOutStoreFragment_ViewBinding implements Unbinder {
  private MOutStoreFragment target;

  @UiThread
  public MOutStoreFragment_ViewBinding(final MOutStoreFragment target, View source) {
    this.target = target;

    target.pullLV = Utils.findRequiredViewAsType(source, R.id.fgm_out_store_lv, "field 'pullLV'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MOutStoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullLV = null;
  }
}
