/*
 * Binds OutStoreFragment's one list field to fgm_out_store_lv and nulls it in unbind; a missing id
 * fails when binding.
 */
package com.rs.dhb.order.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class OutStoreFragment_ViewBinding implements Unbinder {
  private OutStoreFragment target;

  @UiThread
  public OutStoreFragment_ViewBinding(OutStoreFragment target, View source) {
    this.target = target;

    target.pullLV = Utils.findRequiredViewAsType(source, R.id.fgm_out_store_lv, "field 'pullLV'", ListView.class);
  }

  /**
   * target is cleared first, so a second call throws instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    OutStoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullLV = null;
  }
}
