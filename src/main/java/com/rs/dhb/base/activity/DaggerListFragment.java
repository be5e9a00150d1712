/*
 * Abstract base for paged lists shown in a pull-to-refresh RecyclerView. onCreateView inflates and
 * binds the views, and onViewCreated then sets up the refresh header, layout manager and scroll
 * listener, so binding must come first. Pulling down calls refresh(). Scrolling to rest at the
 * last item calls loadMore(), unless a load is running, nothing has loaded yet, or every item has
 * been loaded. Subclasses fill items, loadedCount and loading; the request callbacks here clear
 * loading.
 */
package com.rs.dhb.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.rs.dhb.R;
import com.rs.dhb.daggerbase.BasePresenterFragment;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager;

import java.util.List;

public abstract class DaggerListFragment<T> extends BasePresenterFragment {

    @BindView(R.id.no_data_tv)
    TextView noDataTv;

    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;
    @BindView(R.id.my_integral_income_expense_refreshLayout)
    public TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.my_integral_income_expense_rev)
    public RecyclerView mRecyclerView;

    /**
     * Never set to true in this class; subclasses must set it while a request runs, or loadMore
     * can fire repeatedly.
     */
    protected boolean loading = false;
    /**
     * Starts at 1 and is not read here; subclasses manage paging with it.
     */
    protected int pageIndex = 1;
    /**
     * When it equals items.size(), scrolling stops asking for more; for example 20 and 20 blocks
     * further loads.
     */
    protected int loadedCount = 0;
    /**
     * The first step is -100 + 1 = -99, which is below any list size, so loadMore stays blocked
     * until onScrolled records a real position.
     */
    protected int lastVisiblePosition = -100;

    /**
     * Null means nothing has loaded yet; onRequestFailed shows the empty view only in that case.
     */
    protected List<T> items;



    private void initRecyclerView() {
        mRefreshLayout.setHeaderView(new SinaRefreshView(getContext()));
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                refresh();
            }

            @Override
            public void e(TwinklingRefreshLayout refreshLayout) {
            }
        });
        mRecyclerView.setLayoutManager(new DHBLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (loading) return;
                    if (items == null) return;
                    // The guards run in order, and any one of them stops the load.
                    if (loadedCount == items.size()) return;

                    // With 20 items, a last visible position of 19 gives 20 < 20, false, so
                    // loadMore runs; a position of 18 gives 19 < 20, so it returns.
                    if (lastVisiblePosition+1 < items.size()) return;
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast relies on the manager set in initRecyclerView being a
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    protected abstract void refresh();

    protected abstract void loadMore();

    @Override
    public void onRequestFinished(int reqId, Object returnedObj) {
        // Subclasses overriding this should call super, or loading stays true and blocks more
        // loads.
        loading = false;
    }

    @Override
    public void onRequestFailed(int reqId, Object returnedObj) {
        loading = false;
        // Shows the empty view only if nothing has loaded yet; the toast is shown on every
        // failure.
        if (items == null) showNoData();
        ToastUtil.show(getContext(), getString(R.string.request_fail));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_recyclerview, null);
        // Binding must happen here, because onViewCreated's setup reads the bound fields.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    /**
     * Depends on the bound views, so call it only after onCreateView.
     */
    protected void setRefreshEnabled(boolean refreshEnabled, boolean loadMoreEnabled) {
        mRefreshLayout.setEnableRefresh(refreshEnabled);
        mRefreshLayout.setEnableLoadmore(loadMoreEnabled);
    }

    protected void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTv.setText(getString(R.string.no_data));
    }
}
