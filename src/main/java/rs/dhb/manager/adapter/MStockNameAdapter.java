/*
 * Binds each warehouse bean's name into a tag and marks the selected one through both the view's
 * selected state and a highlight text color. Selection comes only from item.isSelected(), so
 * moving the highlight means changing the beans and refreshing the adapter.
 */
package rs.dhb.manager.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rs.dhb.R;

import java.util.List;

import rs.dhb.manager.order.model.MOutStoreCartResult;

/**
 * 出库仓库标签：显示仓库名，选中的仓库高亮
 */
public class MStockNameAdapter extends BaseQuickAdapter<MOutStoreCartResult.DataBean.StockListBean, BaseViewHolder> {

    public MStockNameAdapter(int layoutResId, List<MOutStoreCartResult.DataBean.StockListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MOutStoreCartResult.DataBean.StockListBean item) {
        helper.setText(R.id.tvStockName, item.getStock_name());
        helper.getView(R.id.tvStockName).setSelected(item.isSelected());
        helper.setTextColor(R.id.tvStockName, mContext.getResources().getColor(item.isSelected() ? R.color.color_3487ED : R.color.color_333333));
    }
}
