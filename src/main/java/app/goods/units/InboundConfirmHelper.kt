/*
 * Shared helpers for the inbound and outbound confirmation list, working on the cached
 * InboundAddGoodsRequest and its per-SKU InboundGoodsOption entries. Row binding wires the
 * quantity input, the SKU dialog and the swipe buttons so edits land in the row's first cached
 * option and are reported to IOnItemChange. updateInboundItem then persists the request through
 * GoodsDao and refreshes the adapter. The other helpers format prices and unit quantities, map a
 * business type to a title, build a session key and check permissions.
 */
package app.goods.units

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.request.InboundGoodsRequest
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.tools.okhttp.response.SecondOption
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import data.dhb.db.BizType
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import app.session.SessionState
import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.Utils.ShapeTextFactory
import rs.dhb.manager.business.common.fragment.DHBBottomSheetFragment
import rs.dhb.manager.business.inboundOrder.adapter.MInboundConfirmAdapter.AdapterWrap
import rs.dhb.manager.business.inboundOrder.adapter.MInboundConfirmAdapter.IOnItemChange
import rs.dhb.manager.business.inboundOrder.fragment.MInboundGoodsSigSkuFrag
import rs.dhb.manager.business.inboundOrder.model.Config
import rs.dhb.manager.business.inboundOrder.model.MultiSkuDialogConfig
import rs.dhb.manager.business.inboundOrder.view.DHBNumInput
import rs.dhb.manager.view.MCartRemarkAndDeleteView
import app.cache.GoodsDao

/**
 * 入库业务辅助工具类
 * 提供入库业务中的通用功能和公具方法，简化业务逻辑代码
 *
 */
object InboundConfirmHelper {

    /**
     * 复制请求头部信息
     * 将缓存请求中的仓库、协作者等信息复制到新请求中
     */
    fun copyRequestHeader(request: InboundGoodsRequest, cacheRequest: InboundAddGoodsRequest?) {
        // A null cache request sets all three fields to null rather than leaving the request's
        // earlier values.
        request.stock_id = cacheRequest?.stock_id
        request.collaborator_id = cacheRequest?.collaborator_id
        request.collaborator_id_name = cacheRequest?.collaborator_id_name
    }

    /**
     * 合并多个商品的选项数据
     * 将新的选项数据合并到现有数据中
     */
    fun mergeOptionMap(
        adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
        cacheOptions: MutableList<InboundGoodsOption>,
        map: Map<String, List<InboundGoodsOption>?>
    ) {
        // Each incoming option replaces the cached entry with the same options_id in place, or is
        // appended; map keys are ignored, null lists are skipped, and a repeated options_id keeps
        // the last one seen.
        map.forEach { (_, options) ->
            options?.forEach { option ->
                val oldIndex = cacheOptions.indexOfFirst { it.options_id == option.options_id }
                if (oldIndex == -1) {
                    cacheOptions.add(option)
                } else {
                    cacheOptions[oldIndex] = option
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 设置数字输入框
     * 配置数字输入框的初始值、值变化监听器和点击事件
     */
    fun bindNumInput(
        numInput: DHBNumInput,
        helper: BaseViewHolder,
        itemData: AdapterWrap,
        listener: IOnItemChange?,
        model: InboundGoodsFiltersModel? = null,
        adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
        fragmentManager: FragmentManager,
        bizType: String?
    ) {
        // Only the row's first cached option is edited; an empty caches list makes first() throw
        // NoSuchElementException.
        val option = itemData.caches.first()

        //注销前一次订阅
        numInput.getTag(numInput.id).takeIf { it is Disposable }?.let {
            (it as Disposable).dispose()
        }

        //如果缓存中的数值改变量为null，则把该值当做0
        numInput.value = option.warehousing_list_units_number?.toDoubleOrNull() ?: 0.0

        // Values arriving within 300 ms of each other collapse into the last one, which is
        // formatted to the quantity precision and stored as text; the listener gets the holder's
        // current adapterPosition. The subscription is kept in the view's tag under its own id, so
        // the next bind of a recycled view disposes it.
        val disposable = numInput.onValueChange.debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOnMainThread().subscribe({
                //输入框修改值缓存改变量
                option.warehousing_list_units_number = NumberFormatUtils.format(
                    it.toString(), DecimalFormatUtils.getQuantitativeAccuracy(), true
                )

                //相关监听操作
                listener?.onItemDelete(adapter, helper.adapterPosition, option)
            }, {})

        numInput.setTag(numInput.id, disposable)

        numInput.setOnNumClickListener {
            // Tapping the number opens the single-SKU bottom sheet built from this row's goods,
            // filter model, option and business type.
            val config = Config.create(itemData.data, model, option, bizType)
            MInboundGoodsSigSkuFrag.newInstance(
                fragmentManager,
                config,
                mOptionSelectListener = object : OptionSelectListener {
                    override fun onOptionsSelected(dialogFrag: DHBBottomSheetFragment, options: List<InboundGoodsOption>) {
                        dialogFrag.dismiss()
                        // Only the first selected option's quantity is copied back; an empty
                        // selection stores null, which the next bind reads as 0.
                        option.warehousing_list_units_number = options.firstOrNull()?.warehousing_list_units_number
                        listener?.onItemDelete(adapter, helper.adapterPosition, option)
                    }
                }
            )
        }
    }

    /**
     * 获取公司和账户ID的唯一标识
     */
    fun getCompanyAccountKey(): String {
        // Joins company_id and accounts_id with a comma, so 12 and 34 give 12,34; with no account
        // info StringBuilder appends the text null for each part.
        return StringBuilder().run {
            append(SessionState.accountInfo?.company_id)
            append(',')
            append(SessionState.accountInfo?.accounts_id)
            toString()
        }
    }

    /**
     * 查找或创建SKU选项
     * 在选项列表中查找指定SKU，若不存在则新增
     */
    fun findOrCreateSkuOption(
        item: SecondOption,
        multiSkuDialogConfig: MultiSkuDialogConfig,
        bizType: String
    ): InboundGoodsOption {
        // Looks up by options_id; a missing SKU is built from the SecondOption and the goods name
        // and appended to mOption, so a second call for the same SKU returns that same instance.
        return multiSkuDialogConfig.mOption.firstOrNull { it.options_id == item.options_id }
            ?: InboundGoodsOption.newInstanceWithSecondOption(
                item,
                multiSkuDialogConfig.item.goods_name,
                bizType
            ).apply {
                multiSkuDialogConfig.mOption.add(this)
            }
    }

    /**
     * 获取业务类型的显示标题
     * 根据业务类型返回对应的标题
     */
    fun getBizTypeTitle(bizType: String): CharSequence? {
        // Only INBOUND and OUTBOUND are accepted; any other value throws, so null is never
        // actually returned despite the nullable type.
        return when (bizType) {
            BizType.INBOUND -> {
                DhbApplication.instance.getString(R.string.new_inbound)
            }

            BizType.OUTBOUND -> {
                DhbApplication.instance.getString(R.string.new_outbound)
            }
            else -> {
                throw IllegalStateException("bizType is error")
            }
        }
    }

    /**
     * 格式化单位数量
     * 将基础单位数量转换为带有单位的格式化文本
     */
    fun formatUnitNumber(itemData: InboundGoodsModel, item: InboundGoodsOption): CharSequence {
        // Each unit of the goods becomes a name and rate pair, with a null name turned into an
        // empty string; unit_list and every rate_number must be non-null or the !! throws.
        return UnitConverter.formatUnits(
            item.baseUnitNumber,
            itemData.unit_list!!.map {
                UnitConverter.UnitRate(it.units_name.orEmpty(), it.rate_number!!.toDouble())
            },
            grouping = true
        )
    }

    /**
     * 检查成本价功能是否可用
     */
    fun isFeatureEnabled() = PermissionUtils.canCostpriceAmount()

    /**
     * 检查入库审核功能是否可用
     */
    fun isInStockAudit():Boolean {
        return PermissionUtils.hasRule("inStock", "audit")
    }

    /**
     * 绑定滑动操作事件
     * 启用滑动菜单并设置备注/删除按钮的点击监听
     */
    fun bindSwipeActions(
        adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
        swipeMenuLayout: SwipeMenuLayout,
        mCartRemarkAndDeleteView: MCartRemarkAndDeleteView,
        position: Int,
        itemData: AdapterWrap,
        listener: IOnItemChange? = null
    ) {
        // The position given here is fixed in the listener when it is bound; it is not re-read at
        // click time.
        swipeMenuLayout.setSwipeEnable(true)
        mCartRemarkAndDeleteView.setOnRemarkAndDeleteViewClickListener(
            InboundSwipeListener(swipeMenuLayout, listener, adapter, position, itemData)
        )
    }


    /**
     * 更新入库商品信息
     */
    @SuppressLint("CheckResult", "NotifyDataSetChanged")
    fun updateInboundItem(
        cacheItem: InboundGoodsOption,
        adapter:  BaseQuickAdapter<out Any, BaseViewHolder>,
        position: Int,
        inboundRequest: InboundAddGoodsRequest,
        bizType: String
    ) {
        Observable.fromCallable {
            // Adds the item only if no entry shares its full_id, so repeated updates never
            // duplicate it; a null table_result skips both adding and removing.
            if (inboundRequest.table_result?.firstOrNull{
                    it.full_id == cacheItem.full_id
                } == null){
                inboundRequest.table_result?.add(cacheItem)
            }

            //数量为0，删除该缓存
            if (NumberFormatUtils.toDouble(cacheItem.warehousing_list_units_number) == 0.0) {
               GoodsDao.deleteOption(cacheItem, bizType)
                inboundRequest.table_result?.removeAll {
                    it.full_id == cacheItem.full_id
                }
                true
            } else {
                false
            }.also {
                //保存入库请求
                GoodsDao.saveRequest(inboundRequest)
            }
        }.subscribeOnMainThread().doOnNext { isAllDelete->
            //删除了缓存，直接刷新整个adapter
            if (isAllDelete){
                adapter.notifyDataSetChanged()
            }else{
                adapter.notifyItemChanged(position)
            }
        }.subscribe({

        }, {
            ErrorReporter.logError(it)
        })
    }

    /**
     * 构建价格显示的SpannableStringBuilder
     * 创建包含金额和单位的可格式化文本
     */
    fun buildPriceSpannable(optionCache: InboundGoodsOption): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        // The cost price is formatted to the quantity precision and split on the dot; if it
        // formats as 12.50, 12 is drawn at 38 dip and .50 at 24 dip, and no fraction gives an
        // empty second span.
        val amount = NumberFormatUtils.format(
            NumberFormatUtils.toDouble(optionCache.warehousing_list_units_cost_price).toDouble(),
            DecimalFormatUtils.getQuantitativeAccuracy(), true
        ).split(".")
        val unit = optionCache.warehousing_list_units_name
        builder.append(
            ShapeTextFactory.createSpannableString(
                amount[0], R.dimen.dimen_38_dip, R.color.color_FF6645
            )
        )
        builder.append(
            ShapeTextFactory.createSpannableString(
                if ((amount.size > 1) && amount[1].isNotEmpty()) ".${amount[1]}" else "",
                R.dimen.dimen_24_dip,
                R.color.color_FF6645
            )
        )

        builder.append(
            ShapeTextFactory.createSpannableString(
                " / ", R.dimen.dimen_24_dip, R.color.color_333333
            )
        )

        builder.append(
            ShapeTextFactory.createSpannableString(
                unit, R.dimen.dimen_24_dip, R.color.color_333333
            )
        )
        return builder
    }

}
