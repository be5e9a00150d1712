/*
 * Looks up each view field of a NewAdd2SPCDialog2 by its layout id and assigns it, and unbind
 * later clears all of them. The one-argument constructor searches the dialog window's decor view,
 * while the two-argument one searches any root it is given. A binding can be unbound only once,
 * and afterwards the dialog holds none of the bound views.
 */
package com.rs.dhb.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView;
import com.zenvidex.dhbplugin.view.RealHeightListView;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Binds the view fields of NewAdd2SPCDialog2 to their layout ids; every view is required.
 */
public class NewAdd2SPCDialog2_ViewBinding implements Unbinder {
    private NewAdd2SPCDialog2 target;

    @UiThread
    public NewAdd2SPCDialog2_ViewBinding(NewAdd2SPCDialog2 target) {
        // The window must already have its content set, or the decor view will lack these ids and
        // the required lookups will fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewAdd2SPCDialog2_ViewBinding(NewAdd2SPCDialog2 target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent, and the typed variant also
        // fails when the view is not of the given class. The quoted text names the field in that
        // message.
        target.goodsImgV = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goodsImgV'", ImageView.class);
        target.goodsNameV = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goodsNameV'", TextView.class);
        target.goodsStartNumUnitV = Utils.findRequiredViewAsType(source, R.id.order_num_unit, "field 'goodsStartNumUnitV'", TextView.class);
        // closeBtn and topMaskView are bound as plain View, so no cast is done for them.
        target.closeBtn = Utils.findRequiredView(source, R.id.close, "field 'closeBtn'");
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_sub_v, "field 'listView'", ListView.class);
        target.totalCountTv = Utils.findRequiredViewAsType(source, R.id.totalCountTv, "field 'totalCountTv'", TextView.class);
        target.infoLv = Utils.findRequiredViewAsType(source, R.id.info_lv, "field 'infoLv'", RealHeightListView.class);
        target.goodsBatchView = Utils.findRequiredViewAsType(source, R.id.goodsBatchView, "field 'goodsBatchView'", GoodsBatchView.class);
        target.topMaskView = Utils.findRequiredView(source, R.id.topMaskView, "field 'topMaskView'");
        // The layout must hold a SkinTextView at this id, not just any TextView.
        target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.dialog_new_goods_add_confirm_btn, "field 'confirmBtn'", SkinTextView.class);
        target.tip_layout = Utils.findRequiredViewAsType(source, R.id.dialog_new_goods_tip_layout, "field 'tip_layout'", RelativeLayout.class);
        target.dialogRootView = Utils.findRequiredViewAsType(source, R.id.dialogRootView, "field 'dialogRootView'", RelativeLayout.class);
        // Must use the same R class as the field annotation.
        target.keyBoardView = Utils.findRequiredViewAsType(source, com.rs.maitengtiyu.com.R.id.keyBoardView, "field 'keyBoardView'", DHBKeyBoardView.class);
        target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", FrameLayout.class);
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", TagFlowLayout.class);
        target.promLayout = Utils.findRequiredViewAsType(source, R.id.prom_layout, "field 'promLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared, so the null check rejects a second unbind
        // call.
        NewAdd2SPCDialog2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every reference lets the views be collected with the window even if this
        // binding object lives on. The order of these assignments does not matter.
        target.goodsImgV = null;
        target.goodsNameV = null;
        target.goodsStartNumUnitV = null;
        target.closeBtn = null;
        target.listView = null;
        target.totalCountTv = null;
        target.infoLv = null;
        target.goodsBatchView = null;
        target.topMaskView = null;
        target.confirmBtn = null;
        target.tip_layout = null;
        target.dialogRootView = null;
        target.keyBoardView = null;
        target.layout1 = null;
        target.tagLayout = null;
        target.promLayout = null;
    }
}
