/*
 * Hosts the order, customer and goods list fragments under one radio group and switches between
 * them. Checking a tab calls showTab. It reuses a cached or restored fragment or creates one,
 * hides the current fragment, shows or adds the chosen one, and sets the title buttons for that
 * tab. The first tab comes from the which_list extra, with orders as the default. The order
 * container calls refreshData to adjust the buttons when it changes its inner page or select mode.
 */
package rs.dhb.manager.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.rs.dhb.R;

import rs.dhb.manager.custom.activity.MCustomerFragment;
import rs.dhb.manager.goods.activity.MGoodsFragment;
import rs.dhb.manager.order.activity.MOrderContainerFragment;

/**
 * 订单 / 客户 / 商品 三个列表页，打开时由 which_list 指定显示哪一个
 */
public class MHomeThreeTabActivity extends MHomeTabIndptActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_home_three_tab);
        ButterKnife.bind(this);
        bindClickListeners();
        // 订单列表的多选（批量打印）入口
        mGoodsControlBtn.setOnClickListener(v -> ((MOrderContainerFragment) currentFragment).getOrderFragment().enterSelectMode());

        RadioGroup tabs = findViewById(R.id.home_tabs);
        // The listener is set before any tab is checked, so the initial check below runs showTab
        // and creates the first fragment.
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        listType = getIntent().getStringExtra(KEY_WHICH_LIST);
        if (TYPE_CUSTOM.equals(listType)) {
            tabs.check(R.id.home_custom);
        } else if (TYPE_GOODS.equals(listType)) {
            tabs.check(R.id.home_goods);
        } else {
            tabs.check(R.id.home_order);
        }
    }

    private void showTab(int checkedId) {
        // Any id other than customer or goods maps to the order tab.
        String key = checkedId == R.id.home_custom ? TYPE_CUSTOM : checkedId == R.id.home_goods ? TYPE_GOODS : TYPE_ORDER;
        Fragment fragment = fragmentMap.get(key);
        // After recreation the fragment the manager restored is taken again instead of a new one.
        if (fragment == null && (fragment = getSupportFragmentManager().findFragmentByTag(key)) != null) {
            fragmentMap.put(key, fragment);
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            if (TYPE_CUSTOM.equals(key)) {
                fragment = new MCustomerFragment();
            } else if (TYPE_GOODS.equals(key)) {
                fragment = new MGoodsFragment();
            } else {
                fragment = MOrderContainerFragment.newInstance(null);
            }
            fragmentMap.put(key, fragment);
            // The key is used as the tag so that, after recreation, showTab can find the restored
            // fragment by tag.
            transaction.add(R.id.home_content, fragment, key);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        currentFragment = fragment;
        // The title is updated only after currentFragment points at the new tab.
        updateTitle(checkedId, fragment);

        // 右上角按钮随页面变化：订单页 扫码/筛选/下单/刷新，客户页 筛选/新增，商品页无
        boolean order = TYPE_ORDER.equals(key);
        boolean custom = TYPE_CUSTOM.equals(key);
        btn0.setVisibility(order ? View.VISIBLE : View.GONE);
        btn1.setVisibility(order || custom ? View.VISIBLE : View.GONE);
        btn1.setText(R.string.m_home_filter);
        btn2.setVisibility(order || custom ? View.VISIBLE : View.GONE);
        btn2.setText(order ? R.string.m_home_place_order : R.string.m_home_add);
        btn3.setVisibility(order ? View.VISIBLE : View.GONE);
        mGoodsControlBtn.setVisibility(order ? View.VISIBLE : View.GONE);
    }

    /**
     * 订单页切换子页或进出多选模式时由 MOrderContainerFragment 调用：reload 为退货单页，page 为多选模式（1）。
     * 退货单页只留筛选；多选模式隐藏标题按钮，由底部操作栏取消
     */
    @Override
    public void refreshData(boolean reload, int page) {
        // Ignored unless the order tab is showing.
        if (!(currentFragment instanceof MOrderContainerFragment)) return;
        // Example: the order list (reload false, page 0) shows every button. The return list
        // (reload true, page 0) keeps only the filter button btn1. Select mode (page 1) hides all
        // of them.
        boolean orderList = !reload && page == 0;
        btn0.setVisibility(orderList ? View.VISIBLE : View.GONE);
        btn1.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        btn2.setVisibility(orderList ? View.VISIBLE : View.GONE);
        btn3.setVisibility(orderList ? View.VISIBLE : View.GONE);
        mGoodsControlBtn.setVisibility(orderList ? View.VISIBLE : View.GONE);
    }
}
