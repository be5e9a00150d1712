/*
 * Binds the three views of OrderUpdateFragment from the inflated layout and clears them again. The
 * constructor looks up each required view by id and casts it into the matching field. unbind nulls
 * those fields and can be called only once.
 */
package com.rs.dhb.order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.maitengtiyu.com.R;

public class OrderUpdateFragment_ViewBinding implements Unbinder {
  private OrderUpdateFragment target;

  @UiThread
  public OrderUpdateFragment_ViewBinding(OrderUpdateFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.btnAddFile = Utils.findRequiredViewAsType(source, com.rs.dhb.R.id.btnAddFile, "field 'btnAddFile'", Button.class);
    target.tvMaxUploadLimitHint = Utils.findRequiredViewAsType(source, com.rs.dhb.R.id.tvMaxUploadLimitHint, "field 'tvMaxUploadLimitHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderUpdateFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared just
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.btnAddFile = null;
    target.tvMaxUploadLimitHint = null;
  }
}
