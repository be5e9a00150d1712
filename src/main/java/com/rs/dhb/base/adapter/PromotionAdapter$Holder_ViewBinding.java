/*
 * Connects PromotionAdapter.Holder's two TextViews, the type and the title, to their ids in a row
 * through ButterKnife. unbind clears both and may run only once.
 */
package com.rs.dhb.base.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class PromotionAdapter$Holder_ViewBinding implements Unbinder {
  private PromotionAdapter.Holder target;

  @UiThread
  public PromotionAdapter$Holder_ViewBinding(PromotionAdapter.Holder target, View source) {
    this.target = target;

    // The type view's id is a layout id but must still resolve to a TextView, or binding throws.
    target.typeV = Utils.findRequiredViewAsType(source, R.id.cx_lv_layout_img, "field 'typeV'", TextView.class);
    target.titleV = Utils.findRequiredViewAsType(source, R.id.cx_lv_layout_tv, "field 'titleV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.typeV = null;
    target.titleV = null;
  }
}
