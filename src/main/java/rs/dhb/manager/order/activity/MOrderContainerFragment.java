/*
 * Hosts two tabs in a ViewPager, each an MOrderFragment: index 0 is created with
 * newReturnInstance(false) and index 1 with true. onCreateView binds the views and reads the
 * "clientID" argument, then onActivityCreated builds the tabs. onStart restores the page stored in
 * currentTab and refreshes the sync bar. Tab selection and updateActivityTabState both tell the
 * host MHomeTabIndptActivity, through refreshData, whether index 1 is selected, along with the
 * first fragment's selectMode. The public helpers pass filter, refresh and leave checks to the
 * first fragment.
 */
package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.utils.OrderSyncApi;
import com.rs.dhb.utils.ResultObserver;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import rs.dhb.manager.adapter.OrderTabsAdapter;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.activity.MHomeTabIndptActivity;

//订单和退货单
public class MOrderContainerFragment extends DHBFragment{

    private static final String TAG6 = "MOrderContainerFragment";

    /**
     * Set from the "clientID" argument in onCreateView and not read anywhere else in this class.
     */
    private String clientId;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;//tab

    @BindView(R.id.vp_container)
    ViewPager mVpContainer;

    @BindView(R.id.rl_order_sync)
    RelativeLayout mRlOrderSync;//待同步订单的显示条目

    @BindView(R.id.tv_sync_order)
    TextView mTvSyncOrder;//同步订单

    @BindView(R.id.tv_num_order_no_sync)
    TextView mTvNumOrderNoSync;

    /**
     * Both fragment fields stay null until initTabs runs, so the helpers below null-check
     * orderFragment before using it.
     */
    private MOrderFragment orderFragment;//订单的Fragment
    private MOrderFragment returnFragment;//退货单的Fragment


    /**
     * onCreateView reads this key back with getArguments(), so the fragment must be built through
     * this factory.
     */
    public static MOrderContainerFragment newInstance (String clientID){
        MOrderContainerFragment fragment = new MOrderContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clientID", clientID);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 初始化tabs
     */
    private void initTabs() {
        OrderTabsAdapter adapter = new OrderTabsAdapter(getChildFragmentManager());

        // Insertion order fixes the tab indexes: onTabSelected, selectReturnTab and
        // updateActivityTabState all treat index 1 as the return fragment.
        orderFragment = MOrderFragment.newReturnInstance(false);
        adapter.addTab(orderFragment, getString(R.string.dingdan_tfm));
        returnFragment = MOrderFragment.newReturnInstance(true);
        adapter.addTab(returnFragment, getString(R.string.tuihuodan_iqo));

        // With a limit of 2 and only two pages, neither child fragment is destroyed when the user
        // switches tabs.
        mVpContainer.setOffscreenPageLimit(2);
        mVpContainer.setAdapter(adapter);

        // Must come after setAdapter, because the tabs are created from the adapter's pages and
        // titles.
        mTabLayout.setupWithViewPager(mVpContainer);//连接ViewPager
        //设置tab文字颜色
        mTabLayout.setTabTextColors(getResources().getColor(R.color.new_black_text_color), getResources().getColor(R.color.manager_text_blue));//手动设置tab文字颜色

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {//选中Tab,第一次默认选中
                // currentTab changes only while a host activity is attached.
                if(getHostActivity()!=null)
                    currentTab = tab.getPosition();
                // selectMode is always read from the first fragment, even when the return tab is
                // the one selected.
                if(tab.getPosition() == 1){//退货单
                    ((MHomeTabIndptActivity)getHostActivity()).refreshData(true, getOrderFragment().selectMode);
                } else {
                    ((MHomeTabIndptActivity)getHostActivity()).refreshData(false, getOrderFragment().selectMode);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {//取消选中

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {//再次选中

            }
        });
    }

    public MOrderFragment getOrderFragment() {
        return orderFragment;
    }

    public MOrderFragment getReturnFragment() {
        return returnFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgm_order_container,null);
        ButterKnife.bind(this, v);
        Bundle bundle = getArguments();
        clientId = bundle.getString("clientID");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tabs are built here, after ButterKnife has bound mTabLayout and mVpContainer in
        // onCreateView.
        initTabs();
    }

    /**
     * Keeps the selected page across stop and start; selectReturnTab can set it to 1 before the
     * tabs exist, and onStart then opens that page.
     */
    public int currentTab = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empties the shared static map each time this screen resumes.
        if(MHomeActivity.cartGoodsMap != null) {
            MHomeActivity.cartGoodsMap.clear();
        }
        MobclickAgent.onPageStart(TAG6); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG6);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reselects currentTab, which may trigger
        // onTabSelected and refreshData again.
        mVpContainer.setCurrentItem(currentTab);
        loadSyncCount();
    }

    /**
     * 加载待同步订单数量
     */
    private void loadSyncCount() {
        // Without system info there is no accounts id to pass, so the bar stays hidden.
        if (MHomeActivity.managerSystemInfo == null) {
            mRlOrderSync.setVisibility(View.GONE);
            return;
        }
        OrderSyncApi.g(MHomeActivity.managerSystemInfo.getAccounts_id(), getString(R.string.yitongbu_ksu))
                .subscribe(new ResultObserver<Long>() {
                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // For example, an emitted 3 shows the bar with the daitongbu_kpv text
                        // followed by "3）"; zero, a negative value or an error hides the bar.
                        if (aLong > 0) {
                            mRlOrderSync.setVisibility(View.VISIBLE);
                            mTvNumOrderNoSync.setText(getString(R.string.daitongbu_kpv) + aLong + "）");
                        } else {
                            mRlOrderSync.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        mRlOrderSync.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * 点击事件同步
     */
    @OnClick({R.id.rl_order_sync})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.rl_order_sync:
                Intent i = new Intent(getHostActivity(), MOrdersSyncActivity.class);
                startActivity(i);
                // The transition override must come after startActivity to apply to that launch.
                getHostActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    /**
     * 检查没同步
     */
    public boolean canLeaveOrderList() {
        // Before the tabs exist there is nothing to check, so leaving is allowed.
        if (orderFragment != null) {
            return orderFragment.checkSynBaseGoods();
        }
        return true;
    }

    /**
     * 刷新订单界面
     */
    public void refreshOrderFragment() {
        if (orderFragment != null) {
            orderFragment.refreshData();
        }
    }

    /**
     * 过滤订单
     */
    public void filterOrders(String name) {
        if ( this.orderFragment != null) {
            this.orderFragment.openOrderById(name);
        }
    }

    /**
     * 退货单
     */
    public void selectReturnTab() {
        // Set first so the choice is kept even when the tab layout does not exist yet.
        currentTab = 1;
        if (mTabLayout != null) {
            mTabLayout.getTabAt(1).select();
        }
    }

    public void updateActivityTabState() {
        // Unlike onTabSelected, this checks the host type first, so it does nothing in any other
        // activity or before the view is bound.
        if (mTabLayout != null && getHostActivity() instanceof MHomeTabIndptActivity) {
            if (mTabLayout.getSelectedTabPosition() == 1) {
                ((MHomeTabIndptActivity) getHostActivity()).refreshData(true, getOrderFragment().selectMode);
            } else {
                ((MHomeTabIndptActivity) getHostActivity()).refreshData(false, getOrderFragment().selectMode);
            }

        }
    }
}
