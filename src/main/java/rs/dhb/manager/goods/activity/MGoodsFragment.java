package rs.dhb.manager.goods.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;

/**
 * 管理端商品页（MHomeThreeTabActivity 的商品标签）
 */
public class MGoodsFragment extends DHBFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgm_m_goods, container, false);
    }

    /** 商品编辑后返回时由 MHomeTabIndptActivity 调用；占位页没有可刷新的内容，什么也不做 */
    public void refreshGoods() {
    }
}
