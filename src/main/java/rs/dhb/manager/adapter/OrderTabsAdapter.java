/*
 * Keeps two parallel lists, fragments and titles, filled in step by addTab, so index i in each
 * belongs to the same page. The ViewPager reads the pages and titles by index through the three
 * overrides.
 */
package rs.dhb.manager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单/退货单标签页：按 addTab 的顺序给 ViewPager 提供页面和标题
 */
public class OrderTabsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public OrderTabsAdapter(FragmentManager fm) {
        // With this behavior only the visible page reaches the resumed state. The other pages stop
        // at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Adding a tab changes getCount, and ViewPager expects notifyDataSetChanged when that happens
     * after the adapter is attached.
     */
    public void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
