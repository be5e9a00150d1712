/*
 * Binds MOrderFragment's search range row and text, its pull-to-refresh order list and the views
 * of the multi-select bottom bar from the inflated source by id. Fields declared as plain View use
 * findRequiredView; the others are cast to ImageView, TextView or PullToRefreshListView. No
 * listeners are attached here, so unbind only has to null the fields.
 */
package rs.dhb.manager.order.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rs.dhb.R;

public class MOrderFragment_ViewBinding implements Unbinder {
  private MOrderFragment target;

  @UiThread
  public MOrderFragment_ViewBinding(final MOrderFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of the wrong type, throws at bind time and
    // names the field in the message.
    target.id_search_range_ts_rl = Utils.findRequiredView(source, R.id.id_search_range_ts_rl, "field 'id_search_range_ts_rl'");
    target.id_search_range_ts_tv = Utils.findRequiredViewAsType(source, R.id.id_search_range_ts_tv, "field 'id_search_range_ts_tv'", TextView.class);
    target.mRefreshListView = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'mRefreshListView'", PullToRefreshListView.class);
    target.llListSelectBottomBar = Utils.findRequiredView(source, R.id.llListSelectBottomBar, "field 'llListSelectBottomBar'");
    target.llSelectAll = Utils.findRequiredView(source, R.id.llSelectAll, "field 'llSelectAll'");
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.ivSelectAll, "field 'ivSelectAll'", ImageView.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tvSelectCount, "field 'tvSelectCount'", TextView.class);
    target.tvCancel = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel'");
    target.tvOperate = Utils.findRequiredView(source, R.id.tvOperate, "field 'tvOperate'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MOrderFragment target = this.target;
    // A second call to unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, any access to these fields sees null, and the fragment no longer holds its old
    // views.
    target.id_search_range_ts_rl = null;
    target.id_search_range_ts_tv = null;
    target.mRefreshListView = null;
    target.llListSelectBottomBar = null;
    target.llSelectAll = null;
    target.ivSelectAll = null;
    target.tvSelectCount = null;
    target.tvCancel = null;
    target.tvOperate = null;
  }
}
