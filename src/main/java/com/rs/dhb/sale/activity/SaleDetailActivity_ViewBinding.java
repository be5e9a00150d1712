/*
 * Binds the activity's view fields. The constructor finds each view by id in a source view and
 * assigns it to the matching field on the target. unbind clears the stored target first and then
 * sets every bound field to null, so it works only once per binding.
 */
package com.rs.dhb.sale.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SaleDetailActivity_ViewBinding implements Unbinder {
  private SaleDetailActivity target;

  @UiThread
  public SaleDetailActivity_ViewBinding(SaleDetailActivity target) {
    // The window's decor view is the default source, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaleDetailActivity_ViewBinding(SaleDetailActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field when the view is absent or has the
    // wrong type.
    target.buyListV = Utils.findRequiredViewAsType(source, R.id.buy_list, "field 'buyListV'", ListView.class);
    target.refershLayout = Utils.findRequiredViewAsType(source, com.rs.maitengtiyu.com.R.id.refershLayout, "field 'refershLayout'", SmartRefreshLayout.class);
    target.priceV = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceV'", TextView.class);
    target.totleV = Utils.findRequiredViewAsType(source, R.id.totle_goods, "field 'totleV'", TextView.class);
    target.cartCountV = Utils.findRequiredViewAsType(source, R.id.number, "field 'cartCountV'", TextView.class);
    target.cartbtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'cartbtn'", TextView.class);
    target.cartLayout = Utils.findRequiredViewAsType(source, R.id.cart_layout, "field 'cartLayout'", RelativeLayout.class);
    target.rlCart = Utils.findRequiredViewAsType(source, R.id.rl_cart, "field 'rlCart'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootLayout'", RelativeLayout.class);
    target.cartIcon = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'cartIcon'", RelativeLayout.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.keyBoardView = Utils.findRequiredViewAsType(source, com.rs.maitengtiyu.com.R.id.keyBoardView, "field 'keyBoardView'", DHBKeyBoardView.class);
    // Bound as a plain View, with no type cast.
    target.kbRootView = Utils.findRequiredView(source, R.id.kbRootView, "field 'kbRootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleDetailActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views once unbound.
    target.buyListV = null;
    target.refershLayout = null;
    target.priceV = null;
    target.totleV = null;
    target.cartCountV = null;
    target.cartbtn = null;
    target.cartLayout = null;
    target.rlCart = null;
    target.rootLayout = null;
    target.cartIcon = null;
    target.ibBack = null;
    target.keyBoardView = null;
    target.kbRootView = null;
  }
}
