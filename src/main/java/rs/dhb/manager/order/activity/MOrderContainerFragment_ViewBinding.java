/*
 * Binds MOrderContainerFragment's tab layout, view pager, sync row and two text views from the
 * inflated source by id, and routes taps on the sync row to the fragment's onViewClicked. Every
 * lookup is required, so a layout that lacks one of these ids, or holds the wrong view type, fails
 * at bind time with the quoted field name in the error. unbind reverses all of this and may run
 * only once.
 */
package rs.dhb.manager.order.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import com.rs.dhb.R;

public class MOrderContainerFragment_ViewBinding implements Unbinder {
  private MOrderContainerFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View viewRlOrderSync;

  @UiThread
  public MOrderContainerFragment_ViewBinding(final MOrderContainerFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.rl_order_sync, "field 'mRlOrderSync' and method 'onViewClicked'");
    target.mRlOrderSync = Utils.castView(view, R.id.rl_order_sync, "field 'mRlOrderSync' and method 'onViewClicked'", RelativeLayout.class);
    viewRlOrderSync = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so onViewClicked does not run twice for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSyncOrder = Utils.findRequiredViewAsType(source, R.id.tv_sync_order, "field 'mTvSyncOrder'", TextView.class);
    target.mTvNumOrderNoSync = Utils.findRequiredViewAsType(source, R.id.tv_num_order_no_sync, "field 'mTvNumOrderNoSync'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MOrderContainerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing; clearing target here is what marks
    // the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mVpContainer = null;
    target.mRlOrderSync = null;
    target.mTvSyncOrder = null;
    target.mTvNumOrderNoSync = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    viewRlOrderSync.setOnClickListener(null);
    viewRlOrderSync = null;
  }
}
