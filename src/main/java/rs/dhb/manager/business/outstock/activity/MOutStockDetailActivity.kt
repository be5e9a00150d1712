/*
 * Shows one outbound-stock order's details as a header of order and client fields with colored tag
 * chips, above two swipeable tabs: goods still to ship out, and past outbound records. onCreate
 * reads the order id, builds the tabs and starts loadData. loadData fetches the detail, stores it
 * in detail and calls loadView to fill the header and hand the stock list to the first tab.
 * switchPage is the one route for changing tabs, used by title clicks, swipes and the first-load
 * check. Selecting the first tab refetches the whole detail; selecting the second tab asks that
 * fragment to load records for ordersId.
 */
package rs.dhb.manager.business.outstock.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.flexbox.FlexboxLayout
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.tools.okhttp.response.OutStockDetailModel
import com.rs.dhb.utils.DimenUtils
import com.rs.dhb.view.CustomPagerTitleView
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.text.StringUtils
import com.zenvidex.dhbplugin.view.LoadingDialog

import kotlin.math.roundToInt

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.adapter.TabFragmentPagerAdapter
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.outstock.fragment.MHasOutStockListFragment
import rs.dhb.manager.business.outstock.fragment.MToOutStockFragment
import rs.dhb.manager.order.model.OrderStatusEnum
import rs.dhb.manager.view.DHBExpandLinearLayout

class MOutStockDetailActivity : MOutStockFrameActivity() {

    /**
     * Taken from the "id" extra set by createIntent and sent as the "id" request parameter; it may
     * be null if the extra is absent.
     */
    private var ordersId: String? = null
    /**
     * Latest successful response; stays null until the first fetch succeeds, so every read in
     * loadView goes through safe calls.
     */
    private var detail: OutStockDetailModel? = null
    private var adapter: TabFragmentPagerAdapter? = null
    /**
     * Lets loadView pick the starting tab only once; later reloads from tab switches, events or
     * table config leave the user's tab alone.
     */
    private var isFirstIn = true

    /**
     * These lazy lookups must not be read before setContentView in onCreate, or findViewById finds
     * nothing.
     */
    private val imgViewRight by lazy { findViewById<ImageView>(R.id.imgViewRight) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private val rlTitle by lazy { findViewById<RelativeLayout>(R.id.rl_title) }
    private val magicIndicator by lazy { findViewById<MagicIndicator>(R.id.magic_indicator) }
    private val tvBack by lazy { findViewById<TextView>(R.id.tv_back) }
    private var titles: MutableList<String>? = mutableListOf("待出库", "出库记录")
    /**
     * Order must match titles: index 0 is the to-ship fragment (cast as such in loadView), index 1
     * the records list; switchPage and the indicator use these indexes directly.
     */
    private var fragmentList: MutableList<Fragment> = mutableListOf(MToOutStockFragment(), MHasOutStockListFragment.create())


    /**
     * Builds the tab strip and binds it to viewPager so swipes and strip selection stay in step;
     * it is called before the pager adapter is set.
     */
    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles?.size?:0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = CustomPagerTitleView(context)
                clipPagerTitleView.setSelectedColor(resources.getColor(R.color.color_191919))
                clipPagerTitleView.setNormalColor(resources.getColor(R.color.color_grey_999999))
                clipPagerTitleView.text = titles?.get(index)
                clipPagerTitleView.mSelectedSize = DimenUtils.getDimen(R.dimen.dimen_35_dip)
                clipPagerTitleView.mNormalSize = DimenUtils.getDimen(R.dimen.dimen_31_dip)
                // Goes through switchPage rather than only setCurrentItem so the chosen tab's data
                // is loaded as well.
                clipPagerTitleView.setOnClickListener { switchPage(index) }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // Returning null gives the strip no indicator drawable, so selection shows only
                // through the title colors and sizes.
                return null
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator,viewPager )
    }

    private fun initView() {
        initIndicator()
        adapter = TabFragmentPagerAdapter(
            this.supportFragmentManager, titles,
            fragmentList
        )
        viewPager.adapter = adapter
        // Swipes also route through switchPage, so reaching a tab by swiping triggers the same
        // reload as clicking its title.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                switchPage(i)
            }
        })
        // Registered here during onCreate, because the Activity Result API requires registration
        // before the activity starts; it reloads the detail only when the config screen returns
        // RESULT_OK with data.
        val registerForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK && it.data != null) {
                loadData()
            }
        }
        imgViewRight.setOnClickListener {
            registerForResult.launch(MTableConfigActivity.createIntentForTable(context, TableNameEnum.APP_OUTSTOCK_GOODS.tableName))
        }
    }

    /**
     * The loading dialog is dismissed on both success and error; on error detail keeps its
     * previous value and the view is not redrawn.
     */
    private fun loadData() {
        LoadingDialog.show(this, "加载中...")
        ApiClient.warehouseApi
            .getOutStockDetail(
            mapOf(
                "id" to ordersId
            )
        )
            .convertAndBindLifecycle(this)
            .subscribe({
                detail = it
                loadView()
                LoadingDialog.dismiss()
            }) { throwable: Throwable ->
                LoadingDialog.dismiss()
                ErrorReporter.logError(throwable)
            }
    }

    /**
     * Runs after every successful fetch and rewrites all header fields; a missing value shows as
     * an empty string instead of keeping stale text.
     */
    private fun loadView() {
        val tvOrderNum = findViewById<TextView>(R.id.tvOrderNum)
        tvOrderNum.text = detail?.order_info?.orders_num ?: ""

        val tvOrderTime = findViewById<TextView>(R.id.tvOrderTime)
        tvOrderTime.text = detail?.order_info?.create_date ?: ""

        val tvSalesman = findViewById<TextView>(R.id.tvSalesman)
        tvSalesman.text = detail?.order_info?.order_staff_name ?: ""

        val tvDistributionMode = findViewById<TextView>(R.id.tvDistributionMode)
        tvDistributionMode.text = detail?.order_info?.distrib_mode ?: ""

        val tvOrderRemark = findViewById<TextView>(R.id.tvOrderRemark)
        tvOrderRemark.text = detail?.order_info?.remark ?: ""

        val tvInternalCommunication = findViewById<TextView>(R.id.tvInternalCommunication)
        tvInternalCommunication.text = detail?.order_info?.internal_comtion ?: ""

        val tvClientName = findViewById<TextView>(R.id.tvClientName)
        tvClientName.text = detail?.client_info?.client_name ?: ""

        val tvContact = findViewById<TextView>(R.id.tvContact)
        tvContact.text = detail?.client_info?.contact ?: ""

        val tvArea = findViewById<TextView>(R.id.tvArea)
        tvArea.text = detail?.client_info?.area_name ?: ""

        val tvShippingAddress = findViewById<TextView>(R.id.tvShippingAddress)
        tvShippingAddress.text = detail?.client_info?.order_address ?: ""


        val flOrderNum = findViewById<FlexboxLayout>(R.id.flOrderNum)
        // Order tags use the status color rules, while client tags (true) always get the blue
        // pair; see getColorPair.
        appendTag(flOrderNum, detail?.order_info?.tags, false)

        val flClientName = findViewById<FlexboxLayout>(R.id.flClientName)
        appendTag(flClientName, detail?.client_info?.tags, true)

        val dhbExpandLayout = findViewById<DHBExpandLinearLayout>(R.id.dhbExpandLayout)
        with(dhbExpandLayout){
            setFixedChild(mutableListOf(R.id.llOrderNum, R.id.llClientName))
            // Resets the label and arrow to the expand action on every load, whatever state the
            // layout is in.
            expandeOrCollaspe(true)
        }
        findViewById<LinearLayout>(R.id.llExpand).setOnClickListener {
            val dhbExpandLayout = findViewById<DHBExpandLinearLayout>(R.id.dhbExpandLayout)
            if (dhbExpandLayout.isExpanded) {
                dhbExpandLayout.collapse()
            } else {
                dhbExpandLayout.expand()
            }
            // Reads isExpanded after toggling: if the layout is now expanded this passes false and
            // the label switches to the collapse action.
            expandeOrCollaspe(!dhbExpandLayout.isExpanded)
        }

        val tvCpyAddr = findViewById<ShapeTextView>(R.id.tvCpyAddr)
        // A click listener is attached only when the address is non-null and non-empty; otherwise
        // no listener is set here.
        detail?.client_info?.order_address?.let { address ->
            if (address.isNotEmpty()) {
                tvCpyAddr.setOnClickListener {
                    StringUtils.copyToClipboard(activity2, address)
                    ToastUtil.show(getString(R.string.copied_to_clipboard))
                }
            }
        }

        // A null stock_list becomes an empty list, so the first tab always gets a list.
        val mutableList = detail?.stock_list?.toMutableList()?: arrayListOf()
        (fragmentList[0] as MToOutStockFragment).setStockList(mutableList)


        // On first load the page moves to the records tab when there is nothing to ship or no
        // order tag is STOCK_UP or PART_STOCK. For example, an empty stock list selects tab 1 even
        // if the tags match.
        if (isFirstIn) {
            isFirstIn = false
            //当第一次进入时
            if (mutableList.isEmpty() || !hasOutStockOrder()) {
                //stockList为空或订单标签不含STOCK_UP、PART_STOCK状态时
                switchPage(1)
            }
        }
    }
    /**
     * True when at least one order tag equals the status name of STOCK_UP or PART_STOCK; null
     * detail or null tags give false.
     */
    private fun hasOutStockOrder(): Boolean {
        val mutableListOf = mutableListOf<String>(OrderStatusEnum.STOCK_UP.statusName, OrderStatusEnum.PART_STOCK.statusName)
        return detail?.order_info?.tags?.firstOrNull { mutableListOf.contains(it) } != null
    }
    /**
     * Used for clicks, swipes and the first-load check alike; choosing tab 0 calls loadData again,
     * which reruns loadView, but isFirstIn is false by then, so no further automatic switch
     * happens.
     */
    private fun switchPage(index: Int) {
        viewPager.setCurrentItem(index)
        val fragment = fragmentList[index]
        if (fragment is MHasOutStockListFragment) {
            fragment.loadData(ordersId)
        }
        if (fragment is MToOutStockFragment) {
            loadData()
        }

    }

    /**
     * Makes tag rendering repeatable across reloads: old chips are removed first, so calling it
     * again does not duplicate them.
     */
    private fun appendTag(flexboxLayout: FlexboxLayout, tags: List<String?>?, isClientInfo: Boolean) {
        //remove previously added tag views
        for (index in flexboxLayout.childCount - 1 downTo 0) {
            val childAt = flexboxLayout.getChildAt(index)
            if (childAt.getTag(R.id.tag) == "tagViewValue") {
                flexboxLayout.removeViewAt(index)
            }
        }

        // Null entries are skipped; a null tag list adds nothing after the old chips are cleared.
        tags?.filterNotNull()?.map { tagText ->
            val colorPair = getColorPair(tagText, isClientInfo)
            val tagView = getTagView(tagText, colorPair.first, colorPair.second)
            tagView.setTag(R.id.tag, "tagViewValue")
            tagView
        }?.forEach {
            flexboxLayout.addView(it)
        }
    }

    /**
     * true means the section is collapsed and the control offers to expand it; false means it
     * offers to collapse it.
     */
    private fun expandeOrCollaspe(showExpandAction: Boolean) {

        findViewById<TextView>(R.id.tvExpand).text = if (showExpandAction) "展开" else "收起"
        findViewById<ImageView>(R.id.ivExpand).setImageResource(
            if (showExpandAction) R.drawable.down_arrow
            else R.drawable.down_up
        )
    }

    /**
     * Returns (background, text) colors. Client tags are always blue; an order tag in the second
     * list is green; any other order tag, listed or not, gets the reddish defaults set first.
     */
    private fun getColorPair(status: String, isClientInfo: Boolean = false): Pair<Int, Int> {
        var bgColor: Int = resources.getColor(R.color.color_FFE7E2)
        var textColor: Int = resources.getColor(R.color.color_FF6645)
        if (isClientInfo) {
            bgColor = resources.getColor(R.color.color_D3E7FF)
            textColor = resources.getColor(R.color.color_3487ED)
        } else {
            if (listOf("待出库", "待收款", "部分出库", "待确认", "待发货", "部分确认", "待收货", "部分收款").contains(status)) {
                bgColor = resources.getColor(R.color.color_FFE7E2)
                textColor = resources.getColor(R.color.color_FF6645)
            } else if (listOf("已收货", "已收款", "强制完成").contains(status)) {
                bgColor = resources.getColor(R.color.color_E6F8DB)
                textColor = resources.getColor(R.color.color_47B203)
            }
        }
        return Pair(bgColor, textColor)
    }

    /**
     * Builds one chip sized from dimension resources: 12dip horizontal and 7dip vertical padding,
     * text size from dimen_21_dip in pixels, and a 12dip left margin that spaces chips in the flex
     * row.
     */
    private fun getTagView(text: String, bgColor: Int, textColor: Int): ShapeTextView {
        val shapeTextView = ShapeTextView(context)
        shapeTextView.text = text
        val dimensionPixelSize = resources.getDimension(R.dimen.dimen_7_dip).roundToInt()
        val dimensionPixelSize2 = resources.getDimension(R.dimen.dimen_12_dip).roundToInt()
        shapeTextView.setPadding(dimensionPixelSize2, dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize)
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; another unit
        // would scale the size again.
        shapeTextView. setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_21_dip))
        shapeTextView.shapeDrawableBuilder.run {
            m0(bgColor)
            A0(textColor)
            L0(resources.getDimension(R.dimen.dimen_1_dip).toInt())
            b0(resources.getDimension(R.dimen.dimen_8_dip))
            R()
        }

        shapeTextView.textColorBuilder.run {
            r(textColor)
            n()
        }

        // FlexboxLayout.LayoutParams matches the parent these chips are added to in appendTag.
        shapeTextView.layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = resources.getDimensionPixelSize(R.dimen.dimen_12_dip)
        }
        return shapeTextView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the lazy view properties resolve against
        // it.
        setContentView(R.layout.activity_m_order_out_warehouse)
        ordersId = intent.getStringExtra("id")
        initView()
        loadData()
    }

    /**
     * Delivered on the main thread, so loadData can show the dialog and update views directly;
     * events for other pages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: PageRefreshEvent) {
        if (event.page == PageRefreshEvent.Page.OutStockDetail){
            loadData()
        }
    }

    companion object Companion {
        /**
         * Puts the id under "id", the key onCreate reads back into ordersId.
         */
        fun createIntent(context: Context, id: String?): Intent {
            return Intent(context, MOutStockDetailActivity::class.java).apply {
                putExtra("id", id)
            }
        }
    }

}
