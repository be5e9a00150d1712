/*
 * Connects the fields of a NewAdd2SPCAdapter.Holder to the views inside one inflated list row, and
 * later releases them. The constructor looks up each view by id in the source row, casts it to the
 * field's type and stores it on the holder. unbind then nulls those fields and the stored target,
 * so each binding can be cleared only once.
 */
package com.rs.dhb.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.rs.dhb.view.MultiUnitButton;
import com.rs.dhb.view.SaleView;
import com.rs.dhb.view.VolatileInputView;

public class NewAdd2SPCAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * The holder that received the views. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private NewAdd2SPCAdapter.Holder target;

  @UiThread
  public NewAdd2SPCAdapter$Holder_ViewBinding(NewAdd2SPCAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws an exception if the id is missing from the row or the view has another
    // type. The quoted field name is used only in that error message.
    target.tagV = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tagV'", TextView.class);
    target.optionsNameV = Utils.findRequiredViewAsType(source, R.id.name_v, "field 'optionsNameV'", TextView.class);
    target.tipsV = Utils.findRequiredViewAsType(source, R.id.tips_v, "field 'tipsV'", TextView.class);
    target.orderTipsBuilder = Utils.findRequiredViewAsType(source, R.id.orderTipsBuilder, "field 'orderTipsBuilder'", TextView.class);
    target.priceV = Utils.findRequiredViewAsType(source, R.id.priceV, "field 'priceV'", TextView.class);
    target.unitV = Utils.findRequiredViewAsType(source, R.id.unitV, "field 'unitV'", TextView.class);
    target.oldPriceV = Utils.findRequiredViewAsType(source, R.id.oldPrice, "field 'oldPriceV'", TextView.class);
    target.orderUnitV = Utils.findRequiredViewAsType(source, R.id.goods_num_unit, "field 'orderUnitV'", MultiUnitButton.class);
    target.inputV = Utils.findRequiredViewAsType(source, R.id.volatileInputView, "field 'inputV'", VolatileInputView.class);
    target.noGoodsV = Utils.findRequiredViewAsType(source, R.id.goods_no, "field 'noGoodsV'", TextView.class);
    // This is a plain View lookup with no cast, because the field is declared as View.
    target.inputLayout = Utils.findRequiredView(source, R.id.input_layout, "field 'inputLayout'");
    target.saleView = Utils.findRequiredViewAsType(source, R.id.saleView, "field 'saleView'", SaleView.class);
    target.numberPrice = Utils.findRequiredViewAsType(source, com.rs.maitengtiyu.com.R.id.numberPrice, "field 'numberPrice'", RecyclerView.class);
    target.managerCheckIv = Utils.findRequiredViewAsType(source, R.id.managerCheckIv, "field 'managerCheckIv'", ImageView.class);
    target.tvHelpNum = Utils.findRequiredViewAsType(source, R.id.tvHelpNum, "field 'tvHelpNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewAdd2SPCAdapter.Holder target = this.target;
    // A repeated unbind fails here because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.tagV = null;
    target.optionsNameV = null;
    target.tipsV = null;
    target.orderTipsBuilder = null;
    target.priceV = null;
    target.unitV = null;
    target.oldPriceV = null;
    target.orderUnitV = null;
    target.inputV = null;
    target.noGoodsV = null;
    target.inputLayout = null;
    target.saleView = null;
    target.numberPrice = null;
    target.managerCheckIv = null;
    target.tvHelpNum = null;
  }
}
