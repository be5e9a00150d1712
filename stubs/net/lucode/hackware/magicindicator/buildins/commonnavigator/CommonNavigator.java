// Stand-in for MagicIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's title views side by side in a horizontally scrolling LinearLayout (id
 * title_container from the app's resources), with the adapter's indicator drawn over them.
 * The selected index (0 at first) reaches the titles as onSelected/onDeselected.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private a mAdapter;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private c mIndicator;
    private final List<View> mTitleViews = new ArrayList<>();
    private int mCurrentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public a getAdapter() {
        return mAdapter;
    }

    /**
     * Unlike the library's setAdapter, this one registers no data-set observer on the adapter, so
     * adapter changes show only after e() or a new attach.
     */
    public void setAdapter(a adapter) {
        if (mAdapter == adapter) return;
        mAdapter = adapter;
        mCurrentIndex = 0;
        if (mTitleContainer != null) e();
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    /** notifyDataSetChanged: builds the title views and the indicator again from the adapter. */
    @Override
    public void e() {
        init();
    }

    private void init() {
        removeAllViews();
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout content = new FrameLayout(getContext());
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int titleContainerId = getResources().getIdentifier("title_container", "id", getContext().getPackageName());
        if (titleContainerId != 0) mTitleContainer.setId(titleContainerId);
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new FrameLayout(getContext());
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitleViews.clear();
        mIndicator = null;
        if (mAdapter == null) return;
        int count = mAdapter.a();
        for (int index = 0; index < count; index++) {
            d titleView = mAdapter.c(getContext(), index);
            if (titleView instanceof View) {
                View view = (View) titleView;
                mTitleContainer.addView(view, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mTitleViews.add(view);
            }
        }
        mIndicator = mAdapter.b(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mIndicator.onPositionDataProvide(mTitleViews);
        }
        if (mCurrentIndex >= count) mCurrentIndex = Math.max(count - 1, 0);
        onPageSelected(mCurrentIndex);
    }

    /**
     * This navigator has no onPageScrolled, so titles get only onSelected/onDeselected (never
     * onEnter/onLeave) and the strip scrolls to centre the chosen title on selection, whereas the
     * library's navigator also reacts to pager scrolling and moves the indicator along with it.
     */
    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) return;
        int count = mTitleViews.size();
        if (position < 0 || position >= count) return;
        mCurrentIndex = position;
        for (int index = 0; index < count; index++) {
            d titleView = (d) mTitleViews.get(index);
            if (index == position) titleView.onSelected(index, count);
            else titleView.onDeselected(index, count);
        }
        if (mIndicator != null) mIndicator.onPageSelected(position);
        View selected = mTitleViews.get(position);
        if (getChildCount() > 0 && getChildAt(0) instanceof HorizontalScrollView) {
            HorizontalScrollView scrollView = (HorizontalScrollView) getChildAt(0);
            scrollView.post(() -> scrollView.smoothScrollTo(
                    Math.max(selected.getLeft() + selected.getWidth() / 2 - scrollView.getWidth() / 2, 0), 0));
        }
    }
}
