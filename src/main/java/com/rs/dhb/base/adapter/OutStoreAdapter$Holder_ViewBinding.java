/*
 * Connects OutStoreAdapter.Holder to its row layout through ButterKnife. The constructor looks up
 * each required view in source by id and stores it in the matching holder field. unbind clears all
 * of them and can run only once.
 */
package com.rs.dhb.base.adapter;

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

public class OutStoreAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind then fails instead of clearing twice.
   */
  private OutStoreAdapter.Holder target;

  @UiThread
  public OutStoreAdapter$Holder_ViewBinding(OutStoreAdapter.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type. The quoted field name is used in that error message.
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.out_st_record_layout, "field 'infoLayout'", LinearLayout.class);
    target.clickedLayout = Utils.findRequiredViewAsType(source, R.id.out_st_num_layout, "field 'clickedLayout'", RelativeLayout.class);
    target.arrowV = Utils.findRequiredViewAsType(source, R.id.out_st_num_aw, "field 'arrowV'", ImageView.class);
    target.titleV = Utils.findRequiredViewAsType(source, R.id.out_st_num, "field 'titleV'", TextView.class);
    target.statusV = Utils.findRequiredViewAsType(source, R.id.out_st_num_status, "field 'statusV'", TextView.class);
    target.countV = Utils.findRequiredViewAsType(source, R.id.out_st_record_price, "field 'countV'", TextView.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.out_st_sd_layout2, "field 'layout2'", LinearLayout.class);
    target.sendTimeV = Utils.findRequiredViewAsType(source, R.id.out_st_sd_time, "field 'sendTimeV'", TextView.class);
    target.outTimeV = Utils.findRequiredViewAsType(source, R.id.out_st_st_time, "field 'outTimeV'", TextView.class);
    target.shipsV = Utils.findRequiredViewAsType(source, R.id.out_st_ships_name, "field 'shipsV'", TextView.class);
    target.shipsNumV = Utils.findRequiredViewAsType(source, R.id.out_st_ships_num, "field 'shipsNumV'", TextView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.out_st_btn_ok, "field 'okBtn'", Button.class);
    target.shipsBtn = Utils.findRequiredViewAsType(source, R.id.out_st_btn_wl, "field 'shipsBtn'", Button.class);
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.out_st_btn_layout, "field 'btnLayout'", RelativeLayout.class);
    target.layLine = Utils.findRequiredViewAsType(source, R.id.lay_line, "field 'layLine'", RelativeLayout.class);
    // A plain view lookup with no type check, unlike the other fields.
    target.shopRl = Utils.findRequiredView(source, R.id.shop_rl, "field 'shopRl'");
    target.name1 = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'name1'", TextView.class);
    target.name2 = Utils.findRequiredViewAsType(source, R.id.shop_name2, "field 'name2'", TextView.class);
    target.extraLayout = Utils.findRequiredViewAsType(source, R.id.extra_layout, "field 'extraLayout'", RelativeLayout.class);
    target.extraCount = Utils.findRequiredViewAsType(source, R.id.extra_count, "field 'extraCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutStoreAdapter.Holder target = this.target;
    // Calling unbind again after it has run throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the holder from keeping the row's views alive after unbinding.
    target.infoLayout = null;
    target.clickedLayout = null;
    target.arrowV = null;
    target.titleV = null;
    target.statusV = null;
    target.countV = null;
    target.layout2 = null;
    target.sendTimeV = null;
    target.outTimeV = null;
    target.shipsV = null;
    target.shipsNumV = null;
    target.okBtn = null;
    target.shipsBtn = null;
    target.btnLayout = null;
    target.layLine = null;
    target.shopRl = null;
    target.name1 = null;
    target.name2 = null;
    target.extraLayout = null;
    target.extraCount = null;
  }
}
