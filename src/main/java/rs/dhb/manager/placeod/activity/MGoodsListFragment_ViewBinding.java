/*
 * Binds MGoodsListFragment's list, category, filter, search and scan views by id from the given
 * root view, and clears them again in unbind. A lookup throws, naming the field, when its id is
 * missing or the view has another type.
 */
package rs.dhb.manager.placeod.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rs.dhb.R;

public class MGoodsListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment is held until unbind; null afterwards marks the binding as cleared.
   */
  private MGoodsListFragment target;

  @UiThread
  public MGoodsListFragment_ViewBinding(final MGoodsListFragment target, View source) {
    this.target = target;

    target.goodsListV = Utils.findRequiredViewAsType(source, R.id.goodslist_item, "field 'goodsListV'", PullToRefreshListView.class);
    target.categoryBtn = Utils.findRequiredViewAsType(source, R.id.goods_order_d_img, "field 'categoryBtn'", ImageView.class);
    target.screeingBtn = Utils.findRequiredViewAsType(source, R.id.goods_order_d_scr, "field 'screeingBtn'", ImageView.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.goodslist_sch, "field 'searchBtn'", RelativeLayout.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.goodslist_sch_content, "field 'searchContent'", TextView.class);
    target.searchHint = Utils.findRequiredViewAsType(source, R.id.goodslist_sch_hint, "field 'searchHint'", TextView.class);
    target.barCodeBtn = Utils.findRequiredViewAsType(source, R.id.goodslist_sch_scan, "field 'barCodeBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MGoodsListFragment target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled, so the fragment no longer holds these views.
    target.goodsListV = null;
    target.categoryBtn = null;
    target.screeingBtn = null;
    target.searchBtn = null;
    target.searchContent = null;
    target.searchHint = null;
    target.barCodeBtn = null;
  }
}
