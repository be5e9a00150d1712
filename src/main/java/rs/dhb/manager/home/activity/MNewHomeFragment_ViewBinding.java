/*
 * Binds each view field of MNewHomeFragment to the view with its id under the given layout root,
 * and clears those fields again on unbind. Constructing the binding fills every field. A required
 * view missing from the layout makes the lookup throw, with the field's name in the message.
 * unbind clears the stored target before the fields, so a second call throws
 * IllegalStateException.
 */
package rs.dhb.manager.home.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.rs.dhb.R;

public class MNewHomeFragment_ViewBinding implements Unbinder {
    private MNewHomeFragment target;

    @UiThread
    public MNewHomeFragment_ViewBinding(MNewHomeFragment target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the field's type. The
        // quoted field name is used only in the error raised when the view is absent or of another
        // type.
        target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.notice_layout, "field 'noticeLayout'", LinearLayout.class);
        target.mFlipperNotice = Utils.findRequiredViewAsType(source, R.id.view_flipper_notice, "field 'mFlipperNotice'", ViewFlipper.class);
        target.home_notice_more_tv = Utils.findRequiredViewAsType(source, R.id.home_notice_more_tv, "field 'home_notice_more_tv'", ImageView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        target.rvWorkbench = Utils.findRequiredViewAsType(source, R.id.rvWorkbench, "field 'rvWorkbench'", RecyclerView.class);
        // llAllItem is declared as a plain View, so it uses findRequiredView with no cast.
        target.llAllItem =  Utils.findRequiredView(source, R.id.llAllItem, "field 'llAllItem'");
        target.tv_num_today_payment_amount =  Utils.findRequiredViewAsType(source, R.id.tv_num_today_payment_amount, "field 'tv_num_today_payment_amount'", TextView.class);
        target.tv_num_today_order_amount =  Utils.findRequiredViewAsType(source, R.id.tv_num_today_order_amount, "field 'tv_num_today_order_amount'", TextView.class);
        target.tv_title_today_order_num =  Utils.findRequiredViewAsType(source, R.id.tv_title_today_order_num, "field 'tv_title_today_order_num'", TextView.class);
        target.tv_title_today_refund_amount_num =  Utils.findRequiredViewAsType(source, R.id.tv_title_today_refund_amount_num, "field 'tv_title_today_refund_amount_num'", TextView.class);
        target.tv_title_active_customer_num =  Utils.findRequiredViewAsType(source, R.id.tv_title_active_customer_num, "field 'tv_title_active_customer_num'", TextView.class);
        target.tv_title_active_customer =  Utils.findRequiredViewAsType(source, R.id.tv_title_active_customer, "field 'tv_title_active_customer'", TextView.class);
        target.tv_title_today_refund_amount =  Utils.findRequiredViewAsType(source, R.id.tv_title_today_refund_amount, "field 'tv_title_today_refund_amount'", TextView.class);
        target.liveShowBannerImg =  Utils.findRequiredViewAsType(source, R.id.live_show, "field 'liveShowBannerImg'", ImageView.class);
        target.topDataLayout =  Utils.findRequiredViewAsType(source, R.id.top_data_collection_layout, "field 'topDataLayout'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MNewHomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target here makes any later unbind fail at the check above.
        this.target = null;

        target.noticeLayout = null;
        target.mFlipperNotice = null;
        target.home_notice_more_tv = null;
        target.refreshLayout = null;
        target.rvWorkbench = null;
        target.llAllItem = null;
        target.tv_num_today_payment_amount = null;
        target.tv_num_today_order_amount = null;
        target.tv_title_today_order_num = null;
        target.tv_title_today_refund_amount_num = null;
        target.tv_title_active_customer_num = null;
        target.tv_title_active_customer = null;
        target.tv_title_today_refund_amount = null;
        target.liveShowBannerImg = null;
        target.topDataLayout = null;
    }
}
