/*
 * Shows a right-side drawer popup where the user picks goods filters and reports the chosen values
 * to a listener. All state lives in mFilterMap, which maps each filter key to the list of items
 * selected for it. onCreate builds that map, creates the presenter and then calls setViewData.
 * setViewData binds every section. Two sections are in-place single-select grids. The others are
 * text rows that ask the presenter for options and open a second popup. Every pick is written back
 * into the map through FilterHelper. Reset and confirm both hand the same map instance to
 * OnConfirmClickListener.
 */
package rs.dhb.manager.view

import android.content.Context
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.rs.dhb.config.ConfigHelper
import com.rs.maitengtiyu.com.R
import com.zenvidex.dhbplugin.view.DHBGridLayoutManager
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import rs.dhb.manager.Utils.FilterHelper
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.adapter.CommonSelectTagAdapter
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MScreeningResult
import rs.dhb.manager.goods.present.MGoodsFilterPresenter
import rs.dhb.manager.goods.view.MGoodsFilterView

class MOnlineCategoryFilterView : DHBBaseTitleDrawerPopupView, MGoodsFilterView{
    var mFilterPresenter: MGoodsFilterPresenter?=null
    var mListener: OnConfirmClickListener?=null
    /**
     * Keys come from the companion object. initFilterMap never adds keyGoodsGroupType, so that key
     * exists only when the caller's map already has it.
     */
    var mFilterMap: LinkedHashMap<String, ArrayList<CommonKeyValueItem>>?=null

    companion object {
        /**
         * Used as the column count for both grid lists, the putaway grid and the translation grid.
         */
        val SPAN_COUNT = 3 //网格布局的列表数量
        val keyGoodsTag = "goods_tag"
        val keyGoodsType = "goods_type"
        val keyBrandId = "brand_id"
        val keySplitType = "split_type"
        val keyCollaboratorId = "collaborator_id"
        val keyPutaway = "putaway"
        val keyTranslation = "translation"
        val keyGoodsGroupType = "goods_group_type"
    }

    constructor(context: Context) : super(context)
    /**
     * The map reference is stored as given, so every selection made in this popup also changes the
     * caller's map.
     */
    constructor(context: Context, map: LinkedHashMap<String, ArrayList<CommonKeyValueItem>>?, listener: OnConfirmClickListener) : super(context) {
        this.mListener = listener
        mFilterMap=map
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_monline_category_filter_view
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before setViewData, because every binder reads mFilterMap.
        initFilterMap()
        mFilterPresenter = MGoodsFilterPresenter(this, context)
        setViewData()
    }

    private fun initFilterMap() {
        // The defaults are filled in only when no map was passed. A caller map that lacks some
        // keys is left as it is.
        if (mFilterMap==null){
            mFilterMap= linkedMapOf()
            mFilterMap?.put(keyGoodsTag, arrayListOf())
            mFilterMap?.put(keyGoodsType, arrayListOf())
            mFilterMap?.put(keyBrandId, arrayListOf())
            mFilterMap?.put(keySplitType, arrayListOf())
            mFilterMap?.put(keyCollaboratorId, arrayListOf())
            mFilterMap?.put(keyPutaway, arrayListOf())
            mFilterMap?.put(keyTranslation, arrayListOf())
        }
    }

    override fun getTitle(): String {
        return ""
    }

    override fun onBackPressed(): Boolean {
        // Dismisses the popup without calling mListener. Selections already written to the shared
        // map stay there.
        dismiss()
        return super.onBackPressed()
    }

    private fun setViewData() {
        // 商品标签
        bindGoodsTagFull()
        // 商品标识
        bindGoodsType()

        //品牌
        bindGoodsBrand()

        //拆单类型
        bindSplitTypes()

        //联营商
        bindCollaborator()

        //上下架
        bindSxj()

        //订货限制
        bindDhxz()

        findViewById<TextView>(R.id.resetTv).setOnClickListener {
            // Clears each list in place rather than replacing it, so the list objects held by the
            // map stay the same.
            mFilterMap?.forEach { (k, v) ->
                if (OrderEditCartCache.hasEditInfo() && listOf(keySplitType, keyGoodsGroupType).contains(k)) {
                    return@forEach //拆单类型不清空
                }
                v.clear()
            }
            // Rebinding rebuilds the grid adapters from the cleared map, refreshes each row's
            // text, and registers these two click listeners again.
            setViewData()
            if (mListener != null) {
                // Reset reports the cleared map straight away but leaves the popup open. Confirm,
                // by contrast, also dismisses it.
                mListener!!.onFilterConfirmed(mFilterMap)
            }
        }

        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            if (mListener != null) {
                mListener!!.onFilterConfirmed(mFilterMap)
            }
            dismiss()
        }
    }

    //上下架
    private fun bindSxj() {
            // The options come from a freshly constructed MScreeningData on every bind, and the
            // selected value is looked up in them.
            var source = MScreeningResult().MScreeningData().goodsStatus
            var itemKey = keyPutaway
            // Holds the item currently stored under this key. buildSelection uses it to preselect
            // the matching grid position.
            var keyItem = FilterHelper.findItem(mFilterMap, itemKey)

            var sxjRv = findViewById<RecyclerView>(R.id.sxjRv)
            var layoutManager = DHBGridLayoutManager(context, SPAN_COUNT)
            sxjRv.layoutManager = layoutManager

            var sxjAdapter = object : CommonSelectTagAdapter<CommonKeyValueItem>(source) {
                override fun bindView(
                        helper: BaseViewHolder?,
                        item: CommonKeyValueItem?
                ): CheckedTextView? {
                    var tag = helper?.getView<CheckedTextView>(R.id.nameTv)
                    tag?.text = item?.name
                    return tag
                }
            }
            // Each selection change is written into mFilterMap immediately inside onSelect, not
            // when confirm is pressed.
            sxjAdapter.setSingleSelect(true)
                    .setSelection(FilterHelper.buildSelection(source, keyItem))
                    .setOnSelectListener(object: CommonSelectTagAdapter.OnSelectListener {
                        override fun onSelect(selectPos: HashSet<Int>) {
                            FilterHelper.applySelection(mFilterMap, selectPos, source, itemKey)
                        }
                    })

            sxjRv.adapter = sxjAdapter
    }

    //联营商
    private fun bindCollaborator() {
        // Visibility depends on ConfigHelper.checkIsCollaborator(). When the row is hidden, the
        // method returns before it sets text or a click listener.
        findViewById<View>(R.id.llsView).visibility = if (ConfigHelper.checkIsCollaborator()) View.VISIBLE else View.GONE
        if (findViewById<View>(R.id.llsView).visibility == View.GONE) return

        val keyName = "联营商"
        val itemKey = keyCollaboratorId

        findViewById<View>(R.id.llsView).findViewById<TextView>(R.id.keyTv).text = keyName
        val valueTv = findViewById<View>(R.id.llsView).findViewById<TextView>(R.id.valueTv)
        setCommonValue(valueTv, itemKey)

        valueTv.setOnClickListener {
            // The presenter delivers the option list through the callback, and handlerCommonClick
            // opens the picker with it.
            mFilterPresenter?.getCollaborator {
                handlerCommonClick(valueTv, itemKey, keyName, it)
            }
        }
    }

    //拆单类型
    private fun bindSplitTypes() {
            // This row is shown only when ConfigHelper.isEnabledAnalyseOrder() is true, and the
            // early return skips all binding otherwise.
            findViewById<View>(R.id.cdlxView).visibility = if (ConfigHelper.isEnabledAnalyseOrder()) View.VISIBLE else View.GONE
            if (findViewById<View>(R.id.cdlxView).visibility == View.GONE) return

            val keyName = "拆单类型"
            val itemKey = keySplitType

            findViewById<View>(R.id.cdlxView).findViewById<TextView>(R.id.keyTv).text = keyName
            val valueTv = findViewById<View>(R.id.cdlxView).findViewById<TextView>(R.id.valueTv)

            setCommonValue(valueTv, itemKey)

            // With edit info present, the trailing drawable and the click listener are both
            // removed. The stored split type then shows as fixed text.
            if (OrderEditCartCache.hasEditInfo()) {
                valueTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                valueTv.setOnClickListener(null)
            } else {
                valueTv.setOnClickListener {
                    mFilterPresenter?.getSplitTypes {
                        handlerCommonClick(valueTv, itemKey, keyName, it)
                    }
                }
            }
    }

    //品牌
    private fun bindGoodsBrand() {
            // Same row pattern as the other keyed rows. The presenter fetches the brand options
            // and handlerCommonClick stores the single pick under keyBrandId.
            val keyName = "品牌"
            val itemKey = keyBrandId
            findViewById<View>(R.id.ppView).findViewById<TextView>(R.id.keyTv).text = keyName
            val valueTv = findViewById<View>(R.id.ppView).findViewById<TextView>(R.id.valueTv)
            setCommonValue(valueTv, itemKey)
            valueTv.setOnClickListener {
                mFilterPresenter?.getGoodsBrand {
                    handlerCommonClick(valueTv, itemKey, keyName, it)
                }
            }
    }

    //订货限制
    private fun bindDhxz() {
        // Mirrors bindSxj, but reads its options from orderAstrict and stores the pick under
        // keyTranslation.
        var source = MScreeningResult().MScreeningData().orderAstrict
        var itemKey = keyTranslation
        var keyItem = FilterHelper.findItem(mFilterMap, itemKey)

        var dhxzRv = findViewById<RecyclerView>(R.id.dhxzRv)
        var layoutManager = DHBGridLayoutManager(context, SPAN_COUNT)
        dhxzRv.layoutManager = layoutManager

        var dhxzAdapter = object : CommonSelectTagAdapter<CommonKeyValueItem>(source) {
            override fun bindView(
                helper: BaseViewHolder?,
                item: CommonKeyValueItem?
            ): CheckedTextView? {
                var tag = helper?.getView<CheckedTextView>(R.id.nameTv)
                tag?.text = item?.name
                return tag
            }
        }
        // Single-select. Picking another option replaces the stored item for keyTranslation
        // through applySelection.
        dhxzAdapter.setSingleSelect(true)
            .setSelection(FilterHelper.buildSelection(source, keyItem))
            .setOnSelectListener(object: CommonSelectTagAdapter.OnSelectListener {
                override fun onSelect(selectPos: HashSet<Int>) {
                    FilterHelper.applySelection(mFilterMap, selectPos, source, itemKey)
                }
            })

        dhxzRv.adapter = dhxzAdapter
    }

    //商品标识
    private fun bindGoodsType() {
        // Single-choice row. The presenter supplies the options on click, and the pick is stored
        // under keyGoodsType.
        val keyName = "商品标识"
        val itemKey = keyGoodsType
        findViewById<View>(R.id.bsView).findViewById<TextView>(R.id.keyTv).text = keyName
        val valueTv = findViewById<View>(R.id.bsView).findViewById<TextView>(R.id.valueTv)
        setCommonValue(valueTv, itemKey)
        valueTv.setOnClickListener {
            mFilterPresenter?.getGoodsType {
                handlerCommonClick(valueTv, itemKey, keyName, it)
            }
        }
    }


    //商品标签
    private fun bindGoodsTagFull() {
        val itemKey = keyGoodsTag
        findViewById<View>(R.id.bqView).findViewById<TextView>(R.id.keyTv).text = "商品标签"
        val valueTv = findViewById<View>(R.id.bqView).findViewById<TextView>(R.id.valueTv)
        // This row can hold several tags, so it uses FilterHelper.findLabel rather than the
        // single-item setCommonValue.
        valueTv.text = FilterHelper.findLabel(mFilterMap, itemKey)

        valueTv.setOnClickListener {
            // Opens a grid popup seeded with the current tag list. On confirm, putItems stores the
            // chosen items and the row shows their titles joined with "、". For example, titles A
            // and B display as "A、B".
            mFilterPresenter?.getGoodsTagFull {
                XPopup.Builder(context)
                    .popupPosition(PopupPosition.Right)
                    .b0(true)
                    .S(false)
                    .asCustom(
                        MGoodsGridTagFilterView(
                            context,
                            it,
                            mFilterMap?.get(itemKey),
                            object : DHBBaseTitleDrawerPopupView.OnTagsClickListener {
                                // Receives the selected items and their titles as two separate
                                // lists. The items go into the map and the titles go onto the row.
                                override fun onTagsClick(items: ArrayList<CommonKeyValueItem>, titles: ArrayList<String>) {
                                    FilterHelper.putItems(mFilterMap, itemKey, items)
                                    valueTv.text = titles.joinToString("、")
                                }
                            }
                        )
                    )
                    .S()
            }
        }
    }

    private fun setCommonValue(valueTv: TextView, itemKey: String) {
        // Shows the name of the single stored item. If findItem returns null, the text is set to
        // null and the row appears empty.
        val item = FilterHelper.findItem(mFilterMap, itemKey)
        valueTv.text = item?.name
    }

    /**
     * The brand parameter is simply the option list for whichever field is being picked, not only
     * brands.
     */
    private fun handlerCommonClick(valueTv: TextView, itemKey: String, keyName: String, brand: ArrayList<CommonKeyValueItem>) {
        // The stored item's value, or "" when none is stored, is handed to the list popup as the
        // current choice.
        val value = FilterHelper.findItem(mFilterMap, itemKey)?.value ?: ""
        MGoodsListTagFilterView(context, brand, value, "选择$keyName", object : DHBBaseTitleDrawerPopupView.OnTagClickListener {
            override fun onTagClick(position: Int, item: CommonKeyValueItem?) {
                val items = arrayListOf<CommonKeyValueItem>()
                // A null item stores an empty list for the key and clears the row text, which
                // removes the filter.
                if (item != null) {
                    items.add(item)
                }
                FilterHelper.putItems(mFilterMap, itemKey, items)
                valueTv.text = item?.name
            }
        })
                .setSingleSelect(true)
                .apply {
                    // Inside apply, this refers to the configured MGoodsListTagFilterView, which
                    // is passed to asCustom and then shown.
                    XPopup.Builder(context)
                            .popupPosition(PopupPosition.Right)
                            .b0(true)
                            .S(false)
                            .asCustom(this)
                            .S()
                }
    }

    /**
     * Called with the same map instance on both reset and confirm. The map may be null only if
     * onCreate has not run yet.
     */
    interface OnConfirmClickListener {
        fun onFilterConfirmed(filterMap: LinkedHashMap<String, ArrayList<CommonKeyValueItem>>?)
    }
}
