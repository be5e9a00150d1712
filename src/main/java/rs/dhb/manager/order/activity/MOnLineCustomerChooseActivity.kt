/*
 * Shows a paged, searchable list of customers loaded through the injected presenter and returns
 * the one the user picks as an activity result. The base class drives paging by calling
 * getServerDataByRefreshView with a page id, and results arrive through customListSuccess or
 * customListFail. The first success builds the adapter and later ones append to it. A tap goes
 * through handlerOnItemClick, which may ask for confirmation when the cart flag is set. It then
 * returns the customer directly, or first switches the client through MSelectClientPresenter when
 * the just-select flag is off.
 */
package rs.dhb.manager.order.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.daggerbase.CommonConponent
import com.rs.dhb.utils.TagTextUtil
import com.rs.dhb.view.StatusLayout
import com.zenvidex.dhbplugin.view.ClearEditText
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import javax.inject.Inject
import rs.dhb.manager.basemodel.BaseData
import rs.dhb.manager.base.MStandardFlowRefershActivity
import rs.dhb.manager.home.model.CommonMCustom
import rs.dhb.manager.home.model.CustomResult
import app.order.presenter.OrderClientListPresenter
import rs.dhb.manager.order.presenter.MSelectClientPresenter
import rs.dhb.manager.order.view.MCustomChooseOnLineView
import rs.dhb.manager.view.DHBDialogNew

class MOnLineCustomerChooseActivity : MStandardFlowRefershActivity(), MCustomChooseOnLineView {
    var mData: CustomResult.CustomData? = null
    protected var mAdapter: BaseQuickAdapter<Any, BaseViewHolder>? = null
    /**
     * Set in initData, so convert and handlerOnItemClick, which both read it, must not run before
     * initData; it marks the current customer's row and decides whether a tap just closes.
     */
    lateinit var mSelectClientId: String
    /**
     * Sent with every page request; it changes only when the keyboard search action fires, not on
     * each keystroke.
     */
    var mSearchKey = ""

    companion object {
        val SELECT_CLIENT_ID_EXTRA = "in_intent_select_client_id"
        val CART_HAS_DATA_EXTRA = "in_intent_cart_has_data"
        val JUST_SELECT_CUSTOMER_EXTRA = "in_intent_just_select_customer"
        val OUT_INTENT_SELECT_CUSTOM = "out_intent_select_custom"
        /**
         * Sets just-select to true, so the picked customer is returned without calling
         * selectClient; the cart flag is left unset, so it reads false and no confirm dialog
         * appears.
         */
        fun createIntent(context: Context, selectClientId: String?): Intent {
            val intent = Intent(context, MOnLineCustomerChooseActivity::class.java)
            intent.putExtra(JUST_SELECT_CUSTOMER_EXTRA, true)
            intent.putExtra(SELECT_CLIENT_ID_EXTRA, selectClientId)
            return intent
        }
    }

    @Inject
    lateinit var presenter: OrderClientListPresenter
    /**
     * When true, picking a different customer first shows a confirm dialog, because switching
     * clears the goods already chosen.
     */
    var mCartHasData = false
    private var mJustSelect = false
    var mSelectClientPresenter: MSelectClientPresenter? = null

    override fun InjectActivity(conponent: CommonConponent) {
        conponent.inject(this)
    }

    override fun getBaseData(): BaseData? {
        return mData
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Any, BaseViewHolder>? {
        return mAdapter
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes "0", so a customer whose client_id is "0" would show as already
        // selected.
        mSelectClientId = intent.getStringExtra(SELECT_CLIENT_ID_EXTRA) ?: "0"
        mCartHasData = intent.getBooleanExtra(CART_HAS_DATA_EXTRA, false)
        mJustSelect = intent.getBooleanExtra(JUST_SELECT_CUSTOMER_EXTRA, false)
        mSelectClientPresenter = MSelectClientPresenter()
    }

    override fun initView() {
        super.initView()
        setTitleText("选择客户")
        findViewById<ClearEditText>(R.id.searchCustmerEt)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Reads the text from the view at the moment of the action, then reloads
                        // from the first page so the new key applies from page one.
                        mSearchKey = findViewById<ClearEditText>(R.id.searchCustmerEt).text.toString()
                        LoadingDialog.show(context, null)
                        firstRefreshRequstServer()
                        return true
                    }
                    return false
                }
            })
    }

    override fun customListSuccess(data: CustomResult.CustomData) {
        loadFinish()
        mData = data
        val list: List<CommonMCustom> = data.list
        // Only the first success creates the adapter with the list and wires up the RecyclerView;
        // every later call takes the append branch.
        if (mAdapter == null) {
            mAdapter = getMyAdapter(list)
            (findViewById<View>(R.id.onLineCustomListRv) as RecyclerView?)?.layoutManager =
                LinearLayoutManager(context)
            (findViewById<View>(R.id.onLineCustomListRv) as RecyclerView?)?.adapter = mAdapter
            mAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                    handlerOnItemClick(
                        adapter,
                        position
                    )
                }
        } else {
            // Appends the page to the adapter's data and redraws every row, which keeps earlier
            // pages on screen.
            mAdapter?.data?.addAll(list)
            mAdapter?.notifyDataSetChanged()
        }
        setEmptyView()
    }

    override fun customListFail(obj: Any?) {
        resetRefershView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_custom_on_line_order)
    }

    override fun getRefershView(): SmartRefreshLayout {
        return findViewById(R.id.onLineCustomRefershLayout)
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.statusView)
    }

    override fun getServerDataByRefreshView(pageId: Int) {
        // The blocking dialog appears only for the first load; later pages rely on the refresh
        // layout's own indicator.
        if (isFirstLoad()) {
            LoadingDialog.show(context, "")
        }
        presenter.loadClients(context, pageId, mSearchKey)
    }

    private fun getMyAdapter(list: List<CommonMCustom>) =
        object : BaseQuickAdapter<Any, BaseViewHolder>(
            R.layout.item_m_online_custom_choose,
            list
        ) {
            override fun convert(helper: BaseViewHolder, item: Any) {
                // The adapter is typed Any, so each item is cast; the only data it is given is
                // lists of CommonMCustom.
                val data = item as CommonMCustom
                val tvCustomName: TextView = helper.getView(R.id.tv_customer_name)
                // An empty or null contact hides the name view instead of leaving a blank line.
                if (!TextUtils.isEmpty(data.contact)) {
                    tvCustomName.visibility = View.VISIBLE
                    tvCustomName.text = data.contact
                } else {
                    tvCustomName.visibility = View.GONE
                }
                helper.setText(R.id.tv_customer_phone, data.mobile)
                val tvClientName = helper.getView<TextView>(R.id.tv_company_name)
                TagTextUtil.setTagText(
                    tvClientName, data.client_name,
                    data.type_name, R.drawable.m_client_tag_bg,
                    resources.getColor(R.color.bg_m_common_btn)
                )
                val selectTv = helper.getView<TextView>(R.id.selectTv)
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // mark shows.
                if (data.client_id == mSelectClientId) {
                    selectTv.visibility = View.VISIBLE
                } else {
                    selectTv.visibility = View.INVISIBLE
                }
            }
        }

    private fun handlerOnItemClick(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        val custom = adapter?.data?.get(position) as CommonMCustom
        // Tapping the current customer closes without calling setResult, so the caller gets
        // RESULT_CANCELED.
        if (mSelectClientId == custom.client_id) {
            finish()
        } else {
            if (mCartHasData) {
                DHBDialogNew.Build(context)
                    .setMessage("切换客户后已选商品会清空，确定要切换客户吗？")
                    .setListener(object : DHBDialogNew.OnDialogListener {
                        // Only confirm is handled, so dismissing the dialog leaves the list open
                        // and the selection unchanged.
                        override fun onConfirm() {
                            setChoose(custom)
                        }
                    })
                    .build().show()
            } else {
                setChoose(custom)
            }
        }
    }

    private fun setChoose(custom: CommonMCustom) {
        // Just-select mode returns the customer at once. Otherwise the result is set only inside
        // onSwitched, so the activity stays open until the switch reports success.
        if (mJustSelect) {
            setSelectResult(custom)
        } else {
            mSelectClientPresenter?.selectClient(this,
                custom.client_id,
                object : MSelectClientPresenter.OnSwitchListener {
                    override fun onSwitched() {
                        setSelectResult(custom)
                    }
                })
        }
    }

    /** 返回所选客户  */
    private fun setSelectResult(custom: CommonMCustom) {
        // The customer travels as an intent extra, so CommonMCustom has to be a type that putExtra
        // accepts, such as Serializable or Parcelable.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra(OUT_INTENT_SELECT_CUSTOM, custom)
        )
        finish()
    }
}
