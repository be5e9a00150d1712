/*
 * Connects the views of MHomeSubFragment to its fields after inflation and disconnects them later.
 * The constructor looks up each id under the given root view and casts it; it fails if a view is
 * missing or has another type. unbind clears every field and the target, so the fragment stops
 * holding views after its view is gone. unbind may be called once per binding.
 */
package rs.dhb.manager.home.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rs.dhb.R;

/**
 * Binds the view fields of MHomeSubFragment to their layout ids; every view is required.
 */
public class MHomeSubFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. A null value marks a binding that has already
     * been unbound.
     */
    private MHomeSubFragment target;

    @UiThread
    public MHomeSubFragment_ViewBinding(MHomeSubFragment target, View source) {
        this.target = target;

        // The quoted description names the field in the exception thrown when the id is missing or
        // the view type does not match.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollv, "field 'scrollView'", PullToRefreshScrollView.class);
        target.xsValueV = Utils.findRequiredViewAsType(source, R.id.tbss_tv, "field 'xsValueV'", TextView.class);
        target.xsMoneyV = Utils.findRequiredViewAsType(source, R.id.yj_money_tv, "field 'xsMoneyV'", TextView.class);
        target.zr_xsMoneyV = Utils.findRequiredViewAsType(source, R.id.zr_yj_money_tv, "field 'zr_xsMoneyV'", TextView.class);
        target.xsTitleV = Utils.findRequiredViewAsType(source, R.id.xsyj_tv, "field 'xsTitleV'", TextView.class);
        target.zr_xsTitleV = Utils.findRequiredViewAsType(source, R.id.zr_xsyj_tv, "field 'zr_xsTitleV'", TextView.class);
        target.hkValueV = Utils.findRequiredViewAsType(source, R.id.tbjd_tv, "field 'hkValueV'", TextView.class);
        target.hkMoneyV = Utils.findRequiredViewAsType(source, R.id.hk_money_tv, "field 'hkMoneyV'", TextView.class);
        target.zr_hkMoneyV = Utils.findRequiredViewAsType(source, R.id.zr_hk_money_tv, "field 'zr_hkMoneyV'", TextView.class);
        target.hkTitleV = Utils.findRequiredViewAsType(source, R.id.hkyj_tv, "field 'hkTitleV'", TextView.class);
        target.zr_hkTitleV = Utils.findRequiredViewAsType(source, R.id.zr_hkyj_tv, "field 'zr_hkTitleV'", TextView.class);
        target.yjTitleV = Utils.findRequiredViewAsType(source, R.id.yj_tv, "field 'yjTitleV'", TextView.class);
        target.zr_yjTitleV = Utils.findRequiredViewAsType(source, R.id.zr_yj_tv, "field 'zr_yjTitleV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MHomeSubFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference to the fragment is dropped before the fields are cleared.
        this.target = null;

        // Each field set in the constructor is nulled here, so a new bound field needs a line in
        // both places.
        target.scrollView = null;
        target.xsValueV = null;
        target.xsMoneyV = null;
        target.zr_xsMoneyV = null;
        target.xsTitleV = null;
        target.zr_xsTitleV = null;
        target.hkValueV = null;
        target.hkMoneyV = null;
        target.zr_hkMoneyV = null;
        target.hkTitleV = null;
        target.zr_hkTitleV = null;
        target.yjTitleV = null;
        target.zr_yjTitleV = null;
    }
}
