/*
 * Lets the user pick goods to order for one customer by browsing categories. The left list shows
 * first-level categories; clicking one either loads goods at once or opens a second-, third- or
 * fifth-level panel, chosen by its custom_sub_level. Choosing a category stores mSelectCategoryId
 * and triggers a server page load through the presenter; results come back in showGoodsList. The
 * breadcrumb list titlePath is shared by reference with every category adapter. Filters, EventBus
 * events and the cart cache in OrderEditCartCache reshape the goods request and the cart button
 * text.
 */
package rs.dhb.manager.order.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.rs.dhb.R
import com.rs.dhb.base.adapter.MCategory2NewAdapter
import com.rs.dhb.base.adapter.MCategory3NewAdapter
import com.rs.dhb.base.adapter.MCategory5AdapterNew
import com.rs.dhb.base.adapter.MOnlineFirstCategoryAdapter
import com.rs.dhb.categry.model.CategoryResult
import com.rs.dhb.categry.model.ItemData
import com.rs.dhb.daggerbase.CommonConponent
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.utils.CategoryPathUtils
import com.rs.dhb.utils.EventBusHelper
import com.rs.dhb.utils.SpannableStringUtils
import com.rs.dhb.view.StatusLayout
import com.rs.dhb.web.js.AdapterClickListener
import com.rs.dhb.category.listener.TitlePathProvider
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zenvidex.dhbplugin.view.DHBGridLayoutManager
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_m_online_category.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.adapter.MOnLineGoodsAdapter
import rs.dhb.manager.base.MBaseRefershActivity
import rs.dhb.manager.base.MStandardFlowRefershActivity
import rs.dhb.manager.basemodel.BaseData
import rs.dhb.manager.business.outstock.activity.MTableConfigActivity
import rs.dhb.manager.goods.activity.MScanNewActivity
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MGoodsResult
import rs.dhb.manager.home.model.CommonMCustom
import app.order.action.OrderCartActions
import rs.dhb.manager.order.model.MOnlineCategoryEvent
import app.order.presenter.OrderCategoryPresenter
import rs.dhb.manager.order.view.MCategoryView
import rs.dhb.manager.view.MOnlineCategoryFilterView

class MOnLineCategoryActivity : MStandardFlowRefershActivity(), MCategoryView,
    MOnlineCategoryFilterView.OnConfirmClickListener {

    /**
     * launch and initData must agree on EXTRA_CLIENT_ID, because initData reads the customer back
     * with getSerializableExtra and an unchecked cast.
     */
    companion object {
        /**
         * In showFirstCategory, level 0 (LEVEL_NONE) means "load goods now". Any other level also
         * updates the breadcrumb, and updateTitlePathView uses that level to decide which panel to
         * reopen.
         */
        const val LEVEL_NONE = 0
        const val LEVEL_SECOND = 1
        const val LEVEL_THIRD = 2
        const val LEVEL_FIFTH = 3
        const val EXTRA_CLIENT_ID = "intnet_client_id"
        const val EXTRA_SCENE = "intent_scene"
        fun launch(context: Context, customer: CommonMCustom) {
            val intent = Intent(context, MOnLineCategoryActivity::class.java)
            intent.putExtra(EXTRA_CLIENT_ID, customer)
            context.startActivity(intent)
        }
    }

    /**
     * Filled in by InjectActivity through the dagger component.
     */
    @Inject
    lateinit var presenter: OrderCategoryPresenter
    /**
     * Set in initData from the launch intent. Used for client_id in every goods request and passed
     * on to the search and scan screens.
     */
    lateinit var mCustomer: CommonMCustom
    /**
     * Stays null until showCategory runs, and getServerDataByRefreshView returns early while it is
     * null.
     */
    private var mCategoryData: CategoryResult.CategoryData? = null
    private var firstCategoryAdapter: MOnlineFirstCategoryAdapter? = null
    /**
     * Each showCategoryN sets this before its null check, so the level changes even when the data
     * is null.
     */
    private var currentLevel = 0
    private var level2Adapter: MCategory2NewAdapter? = null
    private var category3Adapter: MCategory3NewAdapter? = null
    private var category5Adapter: MCategory5AdapterNew? = null
    private var level2TitleTv: TextView? = null
    private var level3TitleTv: TextView? = null
    /**
     * Assigned in selectFirstCategory. updateTitlePathView reads it only for levels 2 and 3, which
     * can only be reached from a panel opened after that assignment.
     */
    private lateinit var firstCategoryClickItem: CategoryResult.CategoryItem
    /**
     * While this is null, no category_id is sent, so the first load after categories arrive covers
     * all categories.
     */
    private var mSelectCategoryId: String? = null


    /**
     * Comes either from the edit-info preset in initData or from the filter popup. It is merged
     * into each request by presenter.putJoinedValues.
     */
    var mFilterMap: LinkedHashMap<String, ArrayList<CommonKeyValueItem>>? = null

    //商品列表的数据分页
    var mGoodsData: MGoodsResult.MGoodsData? = null

    //商品列表的适配器
    var goodsAdapter: BaseQuickAdapter<Any, BaseViewHolder>? = null


    /**
     * The adapters hold this exact list through TitlePathProvider. The addTitlePath overloads
     * therefore clear and refill it instead of replacing it, so the adapters always see the
     * current path.
     */
    private val titlePath: ArrayList<String> = ArrayList()
    private fun addTitlePath(title: String) {
        titlePath.clear()
        titlePath.add(title)
    }

    private fun addTitlePath(titles: ArrayList<String>) {
        titlePath.clear()
        titlePath.addAll(titles)
    }


    /**
     * Builds the breadcrumb bar from titles and sets up its toggle. The arrow's tag records the
     * state: "OPEN" means the category panel is showing, and "" means the goods list is showing.
     * titleSpan is captured when the listener is set, and it is restored when the bar collapses.
     */
    private fun updateTitlePathView(titles: ArrayList<String>?, curLevel: Int) {
        if (titles != null && titles.size > 0) {
            titlePathParentView.visibility = View.VISIBLE
            val arrowIv = titlePathParentView.findViewById<ImageView>(R.id.titlePathArrowIv)
            arrowIv.setBackgroundResource(R.drawable.ic_more_right_gray)
            // Every rebuild starts collapsed, so the first tap always opens the panel.
            arrowIv.tag = ""
            val titleSpan = SpannableStringUtils().getSpannableString(mContext, titles)
            titlePathTv.text = titleSpan
            // resetCategoryView(false) hides both the list and the panels but keeps the bar. Each
            // branch then shows exactly one of them again.
            titlePathParentView.setOnClickListener { view ->
                resetCategoryView(false)
                val titleTv = titlePathParentView.findViewById<TextView>(R.id.titlePathTv)
                if (arrowIv.tag != null && arrowIv.tag.toString() == "OPEN") {
                    titleTv.text = titleSpan
                    arrowIv.setBackgroundResource(R.drawable.ic_more_right_gray)
                    arrowIv.tag = ""
                    onLineCustomRefershLayout.visibility = View.VISIBLE
                } else {
                    titleTv.text = ""
                    arrowIv.setBackgroundResource(R.drawable.ic_more_bottom_gray)
                    arrowIv.tag = "OPEN"
                    when (curLevel) {
                        LEVEL_SECOND -> {
                            categoryView2.visibility = View.VISIBLE
                            level2Adapter?.notifyDataSetChanged()
                            // The level's "all" title is highlighted only when the path is the
                            // first category's own path. That path is set by clicking that title.
                            if (CategoryPathUtils.isFirstCategoryPath(firstCategoryClickItem, titles)) {
                                //高亮
                                level2TitleTv?.setTextColor(resources.getColor(R.color.common_m_default_blue))
                            } else {
                                //不高亮
                                level2TitleTv?.setTextColor(resources.getColor(R.color.common_color_category_default))
                            }
                        }
                        LEVEL_THIRD -> {
                            categoryView3.visibility = View.VISIBLE
                            category3Adapter?.notifyDataSetChanged()

                            if (CategoryPathUtils.isFirstCategoryPath(firstCategoryClickItem, titles)) {
                                //高亮
                                level3TitleTv?.setTextColor(resources.getColor(R.color.common_m_default_blue))
                            } else {
                                //不高亮
                                level3TitleTv?.setTextColor(resources.getColor(R.color.common_color_category_default))
                            }
                        }
                        LEVEL_FIFTH -> {
                            categoryView5.visibility = View.VISIBLE
                            category5Adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

        } else {
            titlePathParentView.visibility = View.GONE
        }
    }

    /**
     * For example, a count of 3 gives the label text followed by " (3)", while 0 adds no suffix.
     */
    private fun updateCartNavButtonText() {
        val count = calculateGoodsCount()
        val navTitle = if(count>0)" ($count)" else ""
        queryCartTv.setText(getString(R.string.chakanshang_vaf)+navTitle)
    }


    private fun clearTitlePath() {
        titlePath.clear()
    }

    /**
     * Makes the "all goods" row for the fifth-level panel. It uses a random UUID as its id, so
     * each call gives a distinct row, and it carries the first category's id.
     */
    private fun getTitleItemData(item: CategoryResult.CategoryItem): ItemData {
        val itemData: ItemData = ItemData(
            UUID.randomUUID().toString(),
            item.category_id,
            getString(R.string.string_category5_all_goods),
            null,
            1,
            null,
            null
        )
        return itemData
    }

    /**
     * Called from the left adapter's click. It hides every panel, clears the breadcrumb and routes
     * on the clicked category's custom_sub_level; any value above 2 goes to the fifth-level panel.
     */
    private fun selectFirstCategory(position: Int, itemData: Any?) {
        val firstCategoryList = mCategoryData?.first_category

        resetCategoryView(true)
        clearTitlePath()


        // The left adapter only exists once showCategory has stored mCategoryData, so the !! holds
        // for clicks from that list.
        firstCategoryClickItem = firstCategoryList!!.get(position)


        when (firstCategoryClickItem.custom_sub_level) {
            // Level 0 has no breadcrumb: the path was just cleared and LEVEL_NONE skips
            // updateTitlePathView. The clicked item's data, turned into a string, is used as the
            // category id.
            0 ->
                //仅一级分类.直接展示商品列表
                showFirstCategory("${itemData ?: ""}", LEVEL_NONE)
            1 ->
                //展示二级分类
                showCategory2(mCategoryData, firstCategoryClickItem)
            2 ->
                //展示三级分类
                showCategory3(mCategoryData, firstCategoryClickItem)
            else ->
                //展示五级分类
                showCategory5(mCategoryData, firstCategoryClickItem)
        }


    }

    /**
     * getServerDataByRefreshView makes the goods list visible again when a request goes out, so
     * hiding it here is only temporary.
     */
    private fun resetCategoryView(isHideTitlePathParentView: Boolean) {
        onLineCustomRefershLayout.visibility = View.GONE

        categoryView2.visibility = View.GONE
        categoryView3.visibility = View.GONE
        categoryView5.visibility = View.GONE

        if (isHideTitlePathParentView) {
            titlePathParentView.visibility = View.GONE
        }
    }

    //show二级分类
    fun showCategory2(
        data: CategoryResult.CategoryData?,
        firstCategoryItem: CategoryResult.CategoryItem?
    ) {
        currentLevel = LEVEL_SECOND
        if (data == null) return
        // Second-level items are looked up by the first category's id. If the map has no entry,
        // the adapter gets null and any item click will throw at the !!.
        val secondCategoryItems = data.second_category[firstCategoryItem!!.category_id]
        val categoryView2: View = findViewById<View>(R.id.categoryView2)
        categoryView2.visibility = View.VISIBLE
        val recyclerView: RecyclerView = categoryView2
            .findViewById<View>(R.id.level2_rv_right) as RecyclerView
        level2TitleTv = categoryView2.findViewById(R.id.levelTitleTv)
        level2TitleTv?.setTextColor(resources.getColor(R.color.common_color_category_default))
        // Clicking the title loads the first category's own goods with a one-name breadcrumb, for
        // example ["Drinks"].
        level2TitleTv?.setOnClickListener {
            addTitlePath(firstCategoryItem.category_name)
            showFirstCategory(firstCategoryItem.category_id, currentLevel)
        }
        level2Adapter = MCategory2NewAdapter(context, secondCategoryItems)
        level2Adapter?.setTitlePathProvider(object : TitlePathProvider {
            override fun getTitlePath(): ArrayList<String> {
                return titlePath

            }

        })

        // Second-level items are laid out in a three-column grid.
        recyclerView.setLayoutManager(DHBGridLayoutManager(context, 3))
        recyclerView.adapter = level2Adapter
        // Clicking an item sets a two-name path, for example ["Drinks", "Tea"], and loads goods
        // for the clicked id.
        level2Adapter?.setOnItemClickListener { _, position, _ ->
            val clickItem  = secondCategoryItems!![position]
            val list = arrayListOf(firstCategoryItem.category_name, clickItem.category_name)
            addTitlePath(list)
            showFirstCategory(clickItem.category_id, LEVEL_SECOND)
        }

    }

    override fun getBaseData(): BaseData? {
        return mGoodsData
    }

    //show三级级分类
    fun showCategory3(
        data: CategoryResult.CategoryData?,
        firstCategoryItem: CategoryResult.CategoryItem?
    ) {
        currentLevel = LEVEL_THIRD
        if (data == null) return
        val categoryView3: View = findViewById<View>(R.id.categoryView3)
        categoryView3.visibility = View.VISIBLE
        val recyclerView: RecyclerView = categoryView3
            .findViewById<View>(R.id.level3_rv_right) as RecyclerView
        level3TitleTv = categoryView3.findViewById(R.id.levelTitleTv)
        level3TitleTv?.setTextColor(resources.getColor(R.color.common_color_category_default))
        level3TitleTv?.setOnClickListener {
            addTitlePath(firstCategoryItem!!.category_name)
            // The literal 2 equals LEVEL_THIRD.
            showFirstCategory(firstCategoryItem.category_id, 2)
        }

        if (firstCategoryItem != null) {

            // This reads the field mCategoryData, not the data parameter; selectFirstCategory
            // passes the field, so the two match.
            if (mCategoryData?.second_category != null) {
                val secondCategoryItems =
                    mCategoryData!!.second_category[firstCategoryItem.category_id]
                category3Adapter = MCategory3NewAdapter(
                    context,
                    secondCategoryItems,
                    mCategoryData,
                    firstCategoryItem
                )
                category3Adapter?.setTitlePathProvider(object : TitlePathProvider {
                    override fun getTitlePath(): ArrayList<String> {
                        return titlePath
                    }
                })

                recyclerView.setLayoutManager(DHBLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                recyclerView.adapter = category3Adapter
                recyclerView.visibility = View.VISIBLE
                // The adapter supplies both the chosen category id and the full breadcrumb for it.
                category3Adapter?.setOnCategoryClickListener { clientId, titlePath ->
                    addTitlePath(titlePath)
                    showFirstCategory(clientId, 2)
                }


            } else {
                // INVISIBLE, unlike GONE, keeps the list's space in the layout.
                recyclerView.visibility = View.INVISIBLE
            }
        }


    }

    //show五级分类
    fun showCategory5(
        data: CategoryResult.CategoryData?,
        firstCategoryItem: CategoryResult.CategoryItem
    ) {
        currentLevel = LEVEL_FIFTH
        if (data == null) return
        val categoryView5: View = findViewById<View>(R.id.categoryView5)
        categoryView5.visibility = View.VISIBLE
        val recyclerView: RecyclerView = categoryView5.findViewById<View>(R.id.recycler_view)
            as RecyclerView
        recyclerView.setLayoutManager(DHBLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        // The adapter receives the whole category tree and builds child rows itself from the seed
        // item below.
        category5Adapter = MCategory5AdapterNew(
            context, data, firstCategoryItem
        )
        category5Adapter?.setTitlePathProvider(object : TitlePathProvider {
            override fun getTitlePath(): ArrayList<String> {
                return titlePath
            }

        })


        // Only the id and the breadcrumb list from the callback are used.
        category5Adapter?.setOnCategoryClickListener { clientId, _, _, _, itemList ->
            addTitlePath(itemList)
            showFirstCategory(clientId, LEVEL_FIFTH)
        }

        recyclerView.adapter = category5Adapter

        // Seed row that stands for the first category itself; its children are generated by
        // createChildItems.
        val itemData = ItemData(
            UUID.randomUUID().toString(),
            firstCategoryItem.category_id,
            firstCategoryItem.category_name,
            null,
            1,
            null,
            null
        )
        val itemList = category5Adapter?.createChildItems(itemData)
        category5Adapter?.addItems(itemList, 0)
        category5Adapter?.setCurrentItems(itemList)
        // This is inserted at index 0 after the children were added, so the "all goods" row ends
        // up above them.
        category5Adapter?.addItem(getTitleItemData(firstCategoryItem), 0)

    }

    //统计购物车中数量或赠品数量不为0的条目数
    fun calculateGoodsCount(): Int {
        var count = 0
        // Throws if the cache map has not been created.
        val cache = OrderEditCartCache.optionCache!!
            for (item in cache.values){
                for (goods in item.values) {
                    val number = goods.number
                    if (NumberFormatUtils.toDouble(number) != 0.0) {
                        count += 1
                    }
                    val giftNumber = goods.giftNumber
                    if (NumberFormatUtils.toDouble(giftNumber) != 0.0) {
                        count += 1
                    }
                }

            }
        return count

    }

    //选择分类后展示商品列表
    fun showFirstCategory(categoryId: String, level: Int) {
        resetCategoryView(true)
        if (level == 0) {
            mSelectCategoryId = categoryId
            refershGoodsListByServer()
        } else {
            showFirstCategory(categoryId, LEVEL_NONE)
            updateTitlePathView(titlePath, level)
        }
    }

    override fun showGoodsListFail(errMsg: Any?) {
        resetRefershView()
    }

    /**
     * The first response creates the adapter with its list. Later responses append into the
     * adapter's existing data and redraw the whole list, and a null list adds nothing.
     */
    override fun showGoodsList(dataResult: MGoodsResult.MGoodsData?) {
        loadFinish()
        mGoodsData = dataResult
        val goodsListData = dataResult?.getListsData()
        if (goodsAdapter == null) {
            goodsListRV.layoutManager = DHBLinearLayoutManager(mContext)
            goodsAdapter = MOnLineGoodsAdapter(
                this,
                goodsListData,
                MOnLineGoodsAdapter.Companion.IMG_STYLE.SMALL
            )
            goodsListRV.adapter = goodsAdapter
        } else {
            goodsListData?.let { lists ->
                goodsAdapter?.data?.addAll(lists)
                goodsAdapter?.notifyDataSetChanged()
            }


        }
        setEmptyView()
    }

    override fun InjectActivity(conponent: CommonConponent) {
        conponent.inject(this)
    }


    /**
     * Builds the summary text shown under the filter button, then always reloads the list.
     * Conditions "A" and "B" give "筛选：A、B", and no conditions hide the bar. While an order is
     * being edited, the preset split and goods-group keys are left out of the summary.
     */
    override fun onFilterConfirmed(filterMap: LinkedHashMap<String, ArrayList<CommonKeyValueItem>>?) {
        this.mFilterMap = filterMap
        val contentList = ArrayList<String>()
        this.mFilterMap?.entries?.forEach { entry ->
            val key = entry.key
            val conditionList = entry.value
            //订货时不显示预设的分销和商品类型筛选条件
            if (OrderEditCartCache.hasEditInfo()
                && listOf(
                    MOnlineCategoryFilterView.keySplitType,
                    MOnlineCategoryFilterView.keyGoodsGroupType
                ).contains(key)
            ) {
                return@forEach
            }
            conditionList.forEach {
                // A condition with a null name throws here.
                contentList.add(it.name!!)
            }

        }

        if (contentList.size > 0) {
            filterTv.setBackgroundResource(R.drawable.market_icon_screen_selected)
            categoryFilterLL.visibility = View.VISIBLE
            categoryFilterTv.text = "筛选：${contentList.joinToString("、")}"
        } else {
            categoryFilterLL.visibility = View.GONE
            filterTv.setBackgroundResource(R.drawable.market_icon_screen)
        }

        //筛选后显示列表
        refershGoodsListByServer()


    }

    @Suppress("DEPRECATION")
    override fun initData() {
        // The customer is read before super.initData and before loadCategories, so it is set by
        // the time any goods request is built.
        mCustomer =
            intent?.getSerializableExtra(
                EXTRA_CLIENT_ID
            ) as CommonMCustom

        
        //存在订货信息时，预设分销和商品类型筛选条件
        if (OrderEditCartCache.hasEditInfo()) {
            val currentEditInfo = OrderEditCartCache.currentEditInfo
            // If there is no current edit info, the split id and name both fall back to an empty
            // string.
            val splitId = currentEditInfo?.splitType ?: ""
            val splitName = OrderEditCartCache.currentEditInfo?.splitName ?: ""
            // The preset is in place before categories load, so the first goods request already
            // carries it.
            mFilterMap = linkedMapOf(
                MOnlineCategoryFilterView.keySplitType to arrayListOf(
                    CommonKeyValueItem(
                        splitName,
                        splitId
                    )
                ),
                MOnlineCategoryFilterView.keyGoodsGroupType to arrayListOf(
                    CommonKeyValueItem("仅显示普通商品", "1")
                )
            )
        }
        super.initData()
        presenter.loadCategories(mContext)

    }

    override fun initView() {
        super.initView()


        setTitleText("选择商品")



        // registerForActivityResult must be called before the activity reaches STARTED, so this
        // stays in setup and only the launch happens on click. An OK result redraws the existing
        // rows.
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (!goodsAdapter?.getData().isNullOrEmpty()){
                    goodsAdapter?.notifyDataSetChanged()
                }
            }
            
        }

        setRightIcon(R.drawable.icon_set_black) { _ ->
            val intent = MTableConfigActivity.createIntentForTable(
                mContext,
                TableNameEnum.APP_ONLINE_GOODS_LIST.tableName
            )
            launcher.launch(intent)
        }

        //搜索
        searchGoodsEt.setOnClickListener {
            MOnLineGoodsSearchActivity.start(
                mContext,
                mCustomer
            )
        }
        //扫描
        scanQrCodeTv.setOnClickListener {
            MScanNewActivity.start(
                this@MOnLineCategoryActivity, mCustomer
            )
        }

        //筛选
        filterTv.setOnClickListener {
            showFilterPopup()
        }
        categoryFilterTv.setOnClickListener {
            showFilterPopup()
        }


        // The back arrow and onBackPressed take the same path, so both exits go through the cart
        // confirmation.
        backView.setOnClickListener {
            OrderCartActions.showConfirm(true, this)
        }

        //查看商品
        queryCartTv.setOnClickListener {
            OrderCartActions.showConfirm(context = this)
        }

        //清除筛选条件
        categoryFilterClearTv.setOnClickListener {
            // Lists are cleared in place, so the map and its keys stay the same. Preset keys are
            // kept while editing, and onFilterConfirmed then rebuilds the summary and reloads.
            this.mFilterMap?.entries?.forEach { entry ->
                val key = entry.key
                val conditionList = entry.value
                //订货时保留预设的分销和商品类型筛选条件
                if (OrderEditCartCache.hasEditInfo()
                    && listOf(
                        MOnlineCategoryFilterView.keySplitType,
                        MOnlineCategoryFilterView.keyGoodsGroupType
                    ).contains(key)) {
                    return@forEach
                }
                conditionList.clear()
            }
            onFilterConfirmed(this.mFilterMap)
        }

    }



    /**
     * Stores the tree for the category panels and paging, and wires the left list. It then loads
     * the first goods page; no category is sent on that first load because mSelectCategoryId is
     * still unset. A null result throws at the !!.
     */
    override fun showCategory(categoryData: CategoryResult.CategoryData?) {
        mCategoryData = categoryData
        val firstCategoryList = categoryData!!.first_category


        firstCategoryAdapter = MOnlineFirstCategoryAdapter(
            firstCategoryList,
            context,
            leftLv
        )

        firstCategoryAdapter?.setAdapterClickListener(object : AdapterClickListener {
            override fun adapterViewClicked(position: Int, viewObj: View, itemData: Any?) {
                //点击的是分类
                selectFirstCategory(position, itemData)


            }

            // Value changes from the left list are ignored.
            override fun valueChange(position: Int, value: Any) {
            }
        })
        leftLv.adapter = firstCategoryAdapter

        refershGoodsListByServer()
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Any, BaseViewHolder>? {
        return goodsAdapter
    }

    override fun onBackPressed() {
        OrderCartActions.showConfirm(true, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view must be set before any synthetic view such as queryCartTv is touched.
        // The EventBus registration here is balanced by the unregister in onDestroy.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_online_category)
        EventBusHelper.register(this)
        updateCartNavButtonText()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the rows so that quantities changed on other screens show up.
        goodsAdapter?.notifyDataSetChanged()
    }

    override fun getRefershView(): SmartRefreshLayout {
        return onLineCustomRefershLayout
    }

    override fun getStatusLayout(): StatusLayout {
        return statusView
    }

    /**
     * The page number comes from the base refresh class. The request carries client_id, an
     * optional category_id, step (the page size) and pageId, and the presenter then merges in the
     * filters.
     */
    override fun getServerDataByRefreshView(page: Int) {
        if (mCategoryData == null) return
        // This undoes the hide done by resetCategoryView whenever a request is sent.
        onLineCustomRefershLayout.visibility = View.VISIBLE

        val requestMap =
            HashMap<String, Any>()
        requestMap["client_id"] = mCustomer.client_id
        mSelectCategoryId?.let {
            requestMap["category_id"] = it
        }
        requestMap["step"] = MBaseRefershActivity.pageSize.toString()
        requestMap["pageId"] = page.toString()
        presenter.putJoinedValues(requestMap, mFilterMap)


        presenter.loadCartGoods(mContext, requestMap)

    }

    /**
     * Runs on the main thread. The event decides between a full server reload and just redrawing
     * the rows, and the cart label is updated either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onPageRefreshEvent(event: MOnlineCategoryEvent) {
        
        //不在商品列表界面页需要刷新数据
        if (!event.isInOinlineCategoryPage()) {
            refershGoodsListByServer()
        } else {
            //仅刷新数量
            goodsAdapter?.notifyDataSetChanged()
        }
        updateCartNavButtonText()
        
    }

    private fun refershGoodsListByServer() {
        // The loading dialog opens before control passes to the base class's first-page refresh.
        LoadingDialog.show(mContext, "")
        firstRefreshRequstServer()
    }

    private fun showFilterPopup() {
        // A new filter view is built on each open from the current mFilterMap, with this activity
        // as the listener. Confirming the filter therefore calls onFilterConfirmed.
        XPopup.Builder(context)
            .popupPosition(PopupPosition.Right) //右边
            .b0(true)
            .asCustom(
                MOnlineCategoryFilterView(
                    context,
                    mFilterMap,
                    this@MOnLineCategoryActivity
                )
            )
            .S()
    }
}
