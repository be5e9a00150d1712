package rs.dhb.manager.goods.view

import com.rs.dhb.daggerbase.BaseView

/**
 * 商品筛选抽屉（由 MGoodsFilterPresenter 为其加载筛选项）
 */
interface MGoodsFilterView : BaseView
