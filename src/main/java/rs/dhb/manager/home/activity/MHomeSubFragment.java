/*
 * Shows one period's sales and collection figures on a pull-to-refresh scroll view. The host hands
 * in a HomeDataLoader through setDataLoader and pushes results into showHomeInfo along with one of
 * the TYPE_ constants. The fragment itself only asks the loader to reload when the user pulls
 * down. showHomeInfo turns the signed percentage strings into text with a rise or fall prefix and
 * a matching up or down arrow, and picks the period titles from the type. Page start and end are
 * reported to Umeng analytics around resume and pause.
 */
package rs.dhb.manager.home.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.web.js.HomeDataLoader;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.umeng.analytics.MobclickAgent;

import rs.dhb.manager.home.model.HomeInfoResult;

/**
 * Created through newInstance with no arguments; everything it shows arrives later through
 * showHomeInfo.
 */
public class MHomeSubFragment extends DHBFragment {

    /**
     * Values for the type argument of showHomeInfo; any other value leaves both period titles as
     * they were.
     */
    public static final int TYPE_TODAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    /**
     * The same name is passed to onPageStart and onPageEnd so analytics can pair the two calls.
     */
    private static final String PAGE_NAME = "MHomeSubFragment";

    @BindView(R.id.scrollv)
    PullToRefreshScrollView scrollView;

    @BindView(R.id.tbss_tv)
    TextView xsValueV;
    @BindView(R.id.yj_money_tv)
    TextView xsMoneyV;
    @BindView(R.id.zr_yj_money_tv)
    TextView zr_xsMoneyV;
    @BindView(R.id.xsyj_tv)
    TextView xsTitleV;
    @BindView(R.id.zr_xsyj_tv)
    TextView zr_xsTitleV;

    @BindView(R.id.tbjd_tv)
    TextView hkValueV;
    @BindView(R.id.hk_money_tv)
    TextView hkMoneyV;
    @BindView(R.id.zr_hk_money_tv)
    TextView zr_hkMoneyV;
    @BindView(R.id.hkyj_tv)
    TextView hkTitleV;
    @BindView(R.id.zr_hkyj_tv)
    TextView zr_hkTitleV;

    @BindView(R.id.yj_tv)
    TextView yjTitleV;
    @BindView(R.id.zr_yj_tv)
    TextView zr_yjTitleV;

    /**
     * Null until the host calls setDataLoader; a pull-down before then only updates the label and
     * schedules the delayed call.
     */
    private HomeDataLoader dataLoader;

    public static MHomeSubFragment newInstance() {
        return new MHomeSubFragment();
    }

    public void setDataLoader(HomeDataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    private void initPullToRefresh() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pull header shows the time of this pull, formatted with abbreviated date and
                // time for the device locale.
                String label = DateUtils.formatDateTime(getHostActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                //手动刷新
                if (dataLoader != null) {
                    // The listener does not wait for this load to finish.
                    dataLoader.loadHomeData(0, 0, null);
                }
                // The Handler is created on the thread running the refresh callback, so the call
                // on scrollView runs there 500 ms later whether or not loading has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.j();
                    }
                }, 500);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params of fgm_m_home_sub are not resolved
        // against a container; the views must be bound before initPullToRefresh uses scrollView.
        View contentView = inflater.inflate(R.layout.fgm_m_home_sub, null);
        ButterKnife.bind(this, contentView);

        initPullToRefresh();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    /**
     * Both comparison strings are built before the view check. Example: an orderC of "-12%" gives
     * the tongbixiajiang_wbv text followed by "12%" and a down arrow; "12%" gives the
     * tongbishangsheng_tkm text followed by "12%" and an up arrow; "0%" gets the rise prefix but
     * no arrow.
     */
    public void showHomeInfo(HomeInfoResult.HomeInfo items, int type) {

        String planOrder = "";
        int orderUp = 0;

        if (items.getOrderC().contains("-")) {
            planOrder = getString(R.string.tongbixiajiang_wbv) + items.getOrderC().replace("-", "");
        } else {
            planOrder = getString(R.string.tongbishangsheng_tkm) + items.getOrderC();
            orderUp = 1;
        }

        String collectPrice = "";
        int collectUp = 0;
        if (items.getReceiptsC().contains("-")) {
            collectPrice = getString(R.string.tongbixiajiang_wbv) + items.getReceiptsC().replace("-", "");
        } else {
            collectPrice = getString(R.string.tongbishangsheng_tkm) + items.getReceiptsC();
            collectUp = 1;
        }


        // xsValueV is null while the views are not bound, for example before onCreateView; nothing
        // is drawn then.
        if (xsValueV == null)
            return;

        xsValueV.setText(planOrder);
        xsMoneyV.setText(items.getSumToday());

        hkValueV.setText(collectPrice);
        hkMoneyV.setText(items.getSumReToday());

        zr_xsMoneyV.setText(items.getSumYesterday());
        zr_hkMoneyV.setText(items.getSumReYesterday());

        Drawable drawable1 = null;

        if (orderUp != 0) {
            String upStr = items.getOrderC().replace("%", "");
            // The percent sign is removed before parsing and an empty remainder counts as 0; a
            // zero change leaves drawable1 null, so no arrow is shown.
            float salePriceF = Float.valueOf(StringUtils.isEmpty(upStr) ? "0" : upStr);
            if (salePriceF != 0)
                drawable1 = getResources().getDrawable(R.drawable.up);
        } else {
            drawable1 = getResources().getDrawable(R.drawable.down);
        }

        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its minimum size here; passing null removes any arrow left from an earlier call.
        if (drawable1 != null) {
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        }
        xsTitleV.setCompoundDrawables(null, null, drawable1, null);

        Drawable drawable2 = null;

        // Same rule as the sales arrow, applied to getReceiptsC.
        if (collectUp != 0) {
            String upStr = items.getReceiptsC().replace("%", "");
            float salePriceF = Float.valueOf(StringUtils.isEmpty(upStr) ? "0" : upStr);
            if (salePriceF != 0)
                drawable2 = getResources().getDrawable(R.drawable.up);
        } else {
            drawable2 = getResources().getDrawable(R.drawable.down);
        }

        if (drawable2 != null)
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        hkTitleV.setCompoundDrawables(null, null, drawable2, null);

        // Only the period labels depend on type; the money values above are set the same way for
        // every type.
        switch (type) {
            case TYPE_TODAY:
                yjTitleV.setText(getString(R.string.jinriyeji_au8));

                zr_yjTitleV.setText(getString(R.string.zuoriyeji_o8d));
                break;
            case TYPE_WEEK:
                yjTitleV.setText(getString(R.string.benzhouyeji_w1h));
                zr_yjTitleV.setText(getString(R.string.shangzhouyeji_fcr));
                break;
            case TYPE_MONTH:
                yjTitleV.setText(getString(R.string.benyueyeji_sy3));
                zr_yjTitleV.setText(getString(R.string.shangyueyeji_pyp));
                break;
        }
    }
}
