/*
 * Screen for choosing the goods to ship out of an order, driven by an OutStoreGoodsPresenter.
 * onCreateView reads the arguments, creates the presenter, asks it to load the order, then wires
 * the goods list and submit button. The presenter calls back showStockList with the stock entries,
 * which selects nothing visually but loads the first entry's goods; tapping an entry marks it and
 * reloads its goods into showShipGoods. The confirm button submits through the presenter, and
 * status changes are passed on to the host MOrderDetailActivity.
 */
package rs.dhb.manager.order.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.view.HorizontalDividerItemDecoration;
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import app.order.presenter.OutStoreGoodsPresenter;
import app.order.presenter.OutStoreGoodsPresenterImpl;
import rs.dhb.manager.adapter.MOutStockCartAdapter;
import rs.dhb.manager.adapter.MStockNameAdapter;
import rs.dhb.manager.order.model.MOutStoreCartResult;
import rs.dhb.manager.order.view.OutStoreCartView;

public class MOutStoreGoodsFragment extends DHBFragment implements OutStoreCartView {

    private static final String PAGE_NAME = "MOutStoreGoodsFragment";
    @BindView(R.id.store_layout)
    RecyclerView mStoreTab;
    @BindView(R.id.cart_list)
    RecyclerView mCartList;
    @BindView(R.id.btn_ok)
    TextView mBtnOk;
    Unbinder unbinder;
    private OutStoreGoodsPresenter presenter;
    private boolean isUnion;
    private int type;


    /**
     * Arguments are read back in onCreateView, which expects all three keys.
     */
    public static MOutStoreGoodsFragment newInstance(String orderId, int type, boolean isUnion){
        MOutStoreGoodsFragment fragment = new MOutStoreGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId",orderId);
        bundle.putInt("type",type);
        bundle.putBoolean("isUnion",isUnion);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Configures the goods list and submit button; orderTblId is captured by the click listener,
     * so submit always uses the id the fragment was created with.
     */
    private void setupViews(final String orderTblId){
        mCartList.setLayoutManager(new DHBLinearLayoutManager(getContext()));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(Color.parseColor("#FFF0F0F0"))
                .sizeResId(R.dimen.dimen_10_dip)
                .build();

        mCartList.addItemDecoration(decoration);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitOutStore(orderTblId,type);
            }
        });

        // Union orders with type 0 get the querenfahuo_gp4 label; every other case uses
        // querenchuku_w4o.
        if(isUnion && type == 0){
            mBtnOk.setText(getString(R.string.querenfahuo_gp4));
        } else {
            mBtnOk.setText(getString(R.string.querenchuku_w4o));
        }




    }


    @Override
    public void showShipGoods(final List<MOutStoreCartResult.DataBean.ShipGoodsBean> shipList, boolean isKit) {
        // Presenter callbacks can arrive after onDestroyView, when unbind has cleared the bound
        // views, so they return early then.
        if(mCartList == null) return;
        final MOutStockCartAdapter adapter = new MOutStockCartAdapter(getContext(),shipList,isKit);
        mCartList.setAdapter(adapter);


    }

    @Override
    public void onOrderStatusChanged(String s) {
            // Passes true as the second argument, unlike the false that MOutStoreFragment passes.
            if (getHostActivity() != null && getHostActivity() instanceof MOrderDetailActivity) {
                ((MOrderDetailActivity)getHostActivity()).updateOrderStatus(s,true);
            }
    }

    @Override
    public void showStockList(final List<MOutStoreCartResult.DataBean.StockListBean> list) {
        if(mStoreTab == null) return;
        mStoreTab.setLayoutManager(new DHBLinearLayoutManager(getContext(),0,false));
        MStockNameAdapter adapter = new MStockNameAdapter(R.layout.item_sotck_layout,list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Exactly one entry ends up selected, the tapped one, before its goods are
                // requested.
                for(int i =0;i< list.size();i++){
                    MOutStoreCartResult.DataBean.StockListBean item = list.get(i);
                    if(i == position){
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                presenter.loadStockGoods(list.get(position).getStock_id());
            }
        });
        adapter.bindToRecyclerView(mStoreTab);

        // The first stock's goods are shown initially; its selected flag is not set here.
        presenter.loadStockGoods(list.get(0).getStock_id());



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fmg_m_out_store_cart_layout, null);
        unbinder = ButterKnife.bind(this, rootView);
        isUnion = getArguments().getBoolean("isUnion");
        type = getArguments().getInt("type");
        // The presenter must exist before setupViews installs the submit listener that calls it.
        presenter = new OutStoreGoodsPresenterImpl(getHostActivity(),this,isUnion);
        String orderTblId = getArguments().getString("orderId");
        presenter.loadData(orderTblId);
        setupViews(orderTblId);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which the null checks in the presenter callbacks rely on.
        unbinder.unbind();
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

    @Override
    public void showLoading() {
        LoadingDialog.show(getContext(),"加载中...");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

}
