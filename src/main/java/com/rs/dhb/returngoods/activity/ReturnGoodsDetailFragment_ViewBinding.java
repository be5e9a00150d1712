/*
 * Binds the views of the return detail layout to the fragment's fields and clears them again. The
 * constructor finds each id in the given root and casts it to the field's type; a missing id or a
 * wrong type makes the lookup throw, with the quoted field name in the message. unbind nulls every
 * field it set, so the fragment stops referring to destroyed views, and it may run only once per
 * binding.
 */
package com.rs.dhb.returngoods.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.rs.dhb.view.SkinTextView;

public class ReturnGoodsDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is nulled in unbind, and its null state marks the
   * bindings as already cleared.
   */
  private ReturnGoodsDetailFragment target;

  /**
   * Must run on the main thread, with source being the inflated root that holds every id below.
   * The fragment's fields are written directly from here, so they cannot be private.
   */
  @UiThread
  public ReturnGoodsDetailFragment_ViewBinding(ReturnGoodsDetailFragment target, View source) {
    this.target = target;

    // Which id goes to which field is set only by these lines, not by the names. For example,
    // shipsBtn takes return_detail_detail_back.
    target.shipsBtn = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_back, "field 'shipsBtn'", Button.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_cancle, "field 'cancelBtn'", Button.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_like, "field 'sendBtn'", Button.class);
    target.contactAddrV = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_gds_rcv_addr, "field 'contactAddrV'", TextView.class);
    target.contactPhoneV = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_rcv_person_phone, "field 'contactPhoneV'", TextView.class);
    target.contactV = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_rcv_person_name, "field 'contactV'", TextView.class);
    target.returnsNum = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_od_number2, "field 'returnsNum'", TextView.class);
    target.returnsStatus = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_od_status2, "field 'returnsStatus'", TextView.class);
    target.returnsPrice = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_od_price, "field 'returnsPrice'", TextView.class);
    target.goodsPrice = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_gd_price, "field 'goodsPrice'", TextView.class);
    target.goodsCount = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_od_g_count, "field 'goodsCount'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_od_time2, "field 'createTime'", TextView.class);
    target.sendMethodV = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_method_status2, "field 'sendMethodV'", TextView.class);
    target.sendCompany = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_method_number2, "field 'sendCompany'", TextView.class);
    target.sendNum = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_method_time2, "field 'sendNum'", TextView.class);
    target.extraCountV = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_extra, "field 'extraCountV'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.return_detail_remark, "field 'remark'", TextView.class);
    target.remarkTag = Utils.findRequiredViewAsType(source, R.id.return_detail_od_get_remark, "field 'remarkTag'", TextView.class);
    // letMsgV is cast to the app's SkinTextView, so the layout must declare that class for this id
    // and not a plain TextView.
    target.letMsgV = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_letmsg, "field 'letMsgV'", SkinTextView.class);
    target.extraAWV = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_extra_aw, "field 'extraAWV'", ImageView.class);
    // Layout fields are checked as RelativeLayout or LinearLayout, so each id must use that
    // container type in the layout, or binding throws.
    target.extraLayout = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_extra_layout, "field 'extraLayout'", RelativeLayout.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_opr_layout, "field 'operateLayout'", RelativeLayout.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_od_status_layout, "field 'statusLayout'", RelativeLayout.class);
    target.sendMethodLayout = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_od_method_layout, "field 'sendMethodLayout'", RelativeLayout.class);
    target.goodsLayout = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_od_gds_l, "field 'goodsLayout'", RelativeLayout.class);
    target.shipsLayout = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_method_layout, "field 'shipsLayout'", RelativeLayout.class);
    target.recAddrLayout = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_rcv_add_layout, "field 'recAddrLayout'", LinearLayout.class);
    target.totleLayout = Utils.findRequiredViewAsType(source, R.id.return_detail_detail_Layout, "field 'totleLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnGoodsDetailFragment target = this.target;
    // A second unbind throws IllegalStateException instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views, so the binding counts as unbound from this point on.
    this.target = null;

    // Each field set in the constructor is nulled here in the same order, so a new binding needs a
    // line in both places.
    target.shipsBtn = null;
    target.cancelBtn = null;
    target.sendBtn = null;
    target.contactAddrV = null;
    target.contactPhoneV = null;
    target.contactV = null;
    target.returnsNum = null;
    target.returnsStatus = null;
    target.returnsPrice = null;
    target.goodsPrice = null;
    target.goodsCount = null;
    target.createTime = null;
    target.sendMethodV = null;
    target.sendCompany = null;
    target.sendNum = null;
    target.extraCountV = null;
    target.remark = null;
    target.remarkTag = null;
    target.letMsgV = null;
    target.extraAWV = null;
    target.extraLayout = null;
    target.operateLayout = null;
    target.statusLayout = null;
    target.sendMethodLayout = null;
    target.goodsLayout = null;
    target.shipsLayout = null;
    target.recAddrLayout = null;
    target.totleLayout = null;
  }
}
