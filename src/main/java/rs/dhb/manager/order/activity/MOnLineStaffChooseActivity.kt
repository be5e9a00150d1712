/*
 * Lets the user pick one staff member for a client and hands the choice back to the calling
 * screen. The client ID and the already selected staff ID come from intent extras. The inherited
 * refresh flow requests pages through the presenter, and each loaded page arrives in
 * onOnlineStaffLoaded. The row whose staff ID matches the incoming selection gets a visible mark.
 * Tapping any row returns that item with RESULT_OK and closes the screen.
 */
package rs.dhb.manager.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.daggerbase.CommonConponent
import com.rs.dhb.view.StatusLayout
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import javax.inject.Inject
import rs.dhb.manager.base.MStandardFlowRefershActivity
import rs.dhb.manager.basemodel.BaseData
import rs.dhb.manager.home.model.MOnLineStaffDataModel
import rs.dhb.manager.home.model.MOnLineStaffItemModel
import rs.dhb.manager.order.presenter.MOnLineStaffChoosePresenter
import rs.dhb.manager.order.view.OnlineStaffView

class MOnLineStaffChooseActivity:MStandardFlowRefershActivity(), OnlineStaffView{

    /*
    * 选择在线业务员
    * */

    companion object {

        /*
        * 传入的客户ID
        * */
        val clientIdExtra:String = "in_intent_select_client_id"

        /**
         * Intent key for the staff ID that is already selected; the row with this ID is shown with
         * the select mark.
         */
        val staffIdExtra:String = "in_intent_select_staff_id"

        /**
         * Intent key under which the tapped MOnLineStaffItemModel is returned to the caller.
         */
        val staffResultExtra:String = "out_intent_select_staff"
    }

    @Inject
    lateinit var presenter: MOnLineStaffChoosePresenter

    protected var mAdapter: BaseQuickAdapter<Any,BaseViewHolder>? = null

    /*
    * 数据
    * */
    var mData: MOnLineStaffDataModel.MOnLineStaffData? = null

    /*
    * 传入的客户ID
    * */
    lateinit var mSelectClientId:String

    /*
    * 传入的在线人员ID
    * */
    lateinit var mSelectStaffId:String

    override fun InjectActivity(conponent: CommonConponent) {
        conponent.inject(this)
    }

    override fun getBaseData(): BaseData? = mData

    /**
     * The first response creates the adapter and wires it to the RecyclerView. Later responses
     * append their rows to the existing adapter data, so pages accumulate.
     */
    override fun onOnlineStaffLoaded(staffModel: MOnLineStaffDataModel.MOnLineStaffData) {
        loadFinish()
        mData = staffModel
        val listsData = staffModel.listsData
        if (null == mAdapter) {
            mAdapter = getMyAdapter(listsData)
            findViewById<RecyclerView>(R.id.customListRv)?.layoutManager = DHBLinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.customListRv)?.adapter = mAdapter
            // Only set up once, because this branch runs only while mAdapter is still null.
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                handleItemClick(adapter,position)
            }
        } else {
            mAdapter?.data?.addAll(listsData)
            mAdapter?.notifyDataSetChanged()
        }
        setEmptyView()
    }

    /**
     * On failure only the refresh view is reset; the message is not shown.
     */
    override fun onOnlineStaffError(msg: Any?) {
        resetRefershView()
    }

    override fun initData() {
        /*
        * 取入参 客户ID、业务员ID
        * */
        mSelectClientId = intent.getStringExtra(clientIdExtra)?:"0"
        mSelectStaffId = intent.getStringExtra(staffIdExtra)?:"0"
        super.initData()
    }

    override fun initView() {
        super.initView()
        setTitleText("选择业务员")
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Any, BaseViewHolder>? = mAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_staff_on_line_order)
    }

    override fun getRefershView(): SmartRefreshLayout = findViewById(R.id.refershLayout)

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.statusView)
    }

    /**
     * The blocking dialog is shown only on the first load; the page number and client ID are
     * passed to the presenter.
     */
    override fun getServerDataByRefreshView(page: Int) {
        if (isFirstLoad()) {
            LoadingDialog.show(context, "")
        }
        presenter.loadStaffList(context,page,mSelectClientId)
    }

    private fun getMyAdapter(listsData: List<MOnLineStaffItemModel>): BaseQuickAdapter<Any, BaseViewHolder> {
        return object :BaseQuickAdapter<Any,BaseViewHolder>(R.layout.item_m_online_staff_choose,listsData){
            override fun convert(helper: BaseViewHolder, item: Any) {
                var staff = item as MOnLineStaffItemModel
                helper.setText(R.id.tv_company_name,staff.staff_name)
                helper.setText(R.id.phoneTv,staff.mobile)
                var selectTv = helper.getView<TextView>(R.id.selectTv)
                // A null staff_id gives false, so that row stays unmarked. INVISIBLE keeps the
                // mark's space, so every row has the same layout.
                if (staff.staff_id?.equals(mSelectStaffId) ?: false) {//true if the first object matches the second, false otherwise.
                    selectTv.visibility = View.VISIBLE
                } else {
                    selectTv.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        // The cast assumes every adapter item is an MOnLineStaffItemModel, which holds because
        // only listsData is ever added.
        val staffModel = adapter?.data?.get(position) as MOnLineStaffItemModel
        var intent = Intent().putExtra(staffResultExtra,staffModel)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }
}
