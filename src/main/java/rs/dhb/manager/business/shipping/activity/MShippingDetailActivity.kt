/*
 * Shows one shipping ticket: a header card with its number and status chip, an outbound card, a
 * shipping card, a collapsible order card, a goods list, and a bottom bar of print and status
 * actions. onCreate gets the view model, attaches it, sets the layout, builds Binding, observes
 * initReq and only then calls initData. Whenever initReq emits a com.zy.multistatepage.h.d state,
 * every card and the bottom bar are rebuilt from viewmodel.detailModel. Which cards and buttons
 * show depends on the scene, the ticket status and the user's permissions. Edit, confirm and
 * column-setting screens return through two result launchers, which call viewmodel.reload.
 */
package rs.dhb.manager.business.shipping.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.tools.okhttp.request.ShipInfoModel
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.tools.okhttp.response.ColumnFieldModel
import com.rs.dhb.utils.EventBusHelper
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zenvidex.dhbplugin.text.StringUtils

import java.net.URLEncoder

import app.order.action.OrderRecvConfirmHelper
import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.Utils.common.ListUtils
import rs.dhb.manager.Utils.span.SpanBuilder
import rs.dhb.manager.Utils.common.StringFormatUtils
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.outstock.activity.MOutStockFillShipInfoActivity
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.outstock.activity.MTableConfigActivity
import rs.dhb.manager.business.print.activity.MPrintPreviewActivity
import rs.dhb.manager.business.shipping.adapter.ShippingGoodsAdapter
import rs.dhb.manager.business.shipping.model.PayStatus
import rs.dhb.manager.business.shipping.model.ShippingTicketStatus
import rs.dhb.manager.business.shipping.viewmodel.MShippingDetailVM
import rs.dhb.manager.view.DHBDetailCardView
import rs.dhb.manager.view.span.RoundBackgroundSpan
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup
import app.manager.business.common.view.grid.FieldRenderer
import org.jetbrains.anko.startActivity

/**
 * 发货单详情
 */
class MShippingDetailActivity : MOutStockFrameActivity() {
    /**
     * Assigned first thing in onCreate after super; every bind and click handler reads
     * detailModel, scene and the ids from it, so none of them may run before that.
     */
    private lateinit var viewmodel: MShippingDetailVM

    /**
     * Its property initializers call findViewById as soon as an instance is built, so an instance
     * must only be created after setContentView has inflated the layout that holds these ids.
     */
    private inner class Binding {
        val layoutCoreInfo = findViewById<DHBDetailCardView>(R.id.layoutCoreInfo)
        val layoutOutStockInfo = findViewById<DHBDetailCardView>(R.id.layoutOutStockInfo)
        val layoutShippingInfo = findViewById<DHBDetailCardView>(R.id.layoutShippingInfo)
        val layoutOrderInfo = findViewById<View>(R.id.layoutOrderInfo)
        val tvGoodsCntInfo = findViewById<TextView>(R.id.tvGoodsCntInfo)
        val ivGoodsSetting = findViewById<ImageView>(R.id.ivGoodsSetting)
        val recyclerGoods = findViewById<RecyclerView>(R.id.recyclerGoods)
        val llBottomOperation = findViewById<LinearLayout>(R.id.llBottomOperation)
        val llPrint = findViewById<LinearLayout>(R.id.llPrint)
        val tvCancel = findViewById<ShapeTextView>(R.id.tvCancel)
        val tvConfirm = findViewById<ShapeTextView>(R.id.tvConfirm)
    }

    /**
     * Built once in onCreate; all bind methods reach views only through it or through findViewById
     * on a card.
     */
    private lateinit var binding: Binding

    /**
     * Intent extra keys for the ids; the scene travels under the plain key "scene" as Scene.code.
     */
    companion object {
        const val EXTRA_SHIPS_NO = "shipsNo"
        const val EXTRA_ORDERS_ID = "ordersId"
        const val EXTRA_SHIPS_ID = "shipsId"
        /**
         * Any id may be null. Passing SHIPPING or no scene both put a null "scene" extra, because
         * SHIPPING's code is null.
         */
        fun start(
            activity: Activity,
            shipsNo: String?,
            ordersId: String?,
            shipsId: String?,
            scene: Scene? = null,
        ) {
            activity.startActivity<MShippingDetailActivity>(
                EXTRA_ORDERS_ID to ordersId,
                EXTRA_SHIPS_ID to shipsId,
                EXTRA_SHIPS_NO to shipsNo,
                "scene" to scene?.code
            )
        }
    }

    /**
     * Each binder reads the current detailModel. Because this runs again on every h.d state,
     * views, listeners and adapters are set afresh each time rather than patched.
     */
    private fun initDetail() {
        bindCoreInfo()
        bindOutStockInfo()
        bindShippingInfo()
        bindOrderInfo()
        bindGoodsList()
    }

    //初始化核心信息
    private fun bindCoreInfo() {
        // The title is the ticket number, a space, then a rounded status chip whose colours come
        // from the outInfo status code.
        binding.layoutCoreInfo.apply {
            tvItemTitle.text = SpannableStringBuilder().apply {
                append(StringFormatUtils.withDefault(viewmodel.shipsNo))
                append(" ")
                val item = viewmodel.detailModel?.outInfo
                val (frontColor, backColor) = getShippingStatusColor(item?.status)
                append(
                    getStatusTextSpan(
                        StringFormatUtils.withDefault(item?.status_name),
                        frontColor,
                        backColor
                    )
                )
            }
            // Grid of three fields (stock, outbound date, remark), each passed through
            // withDefault; when outInfo is null the grid gets null instead of a list.
            FieldRenderer.renderAsGrid(
                recyFields,
                viewmodel.detailModel?.outInfo?.let { item ->
                    arrayListOf<ColumnFieldModel>().also {
                        it.add(
                            ColumnFieldModel(
                                getString(R.string.stock_choose),
                                StringFormatUtils.withDefault(item.stock_name)
                            )
                        )

                        it.add(
                            ColumnFieldModel(
                                getString(R.string.chukushijian_z75),
                                StringFormatUtils.withDefault(item.ships_date)
                            )
                        )
                        it.add(
                            ColumnFieldModel(
                                getString(R.string.beizhu_ddr),
                                StringFormatUtils.withDefault(item.remark)
                            )
                        )
                    }
                }
            )
        }
    }


    /**
     * Order card; fills the included layout by id lookups inside it, not through Binding.
     */
    private fun bindOrderInfo() {
        binding.layoutOrderInfo.apply {
            // Shown only for the order-outbound scene. The next line's return leaves just the
            // apply block, which is also the whole body, so nothing else runs for other scenes.
            visibility = if (viewmodel.isOrderOutboundScene()) View.VISIBLE else View.GONE
            if (visibility != View.VISIBLE) return@apply
            val tvItemTitle = findViewById<TextView>(R.id.tvItemTitle)
            tvItemTitle.text = SpannableStringBuilder().apply {
                append(getString(R.string.order_info))
                append(" ")
                val item = viewmodel.detailModel?.ordersInfo
                // Chip colours come from pay_status, so a null or unknown status gets the unpaid
                // pair.
                val (frontColor, backColor) = getOrderPayStatusColor(item?.pay_status)
                append(
                    getStatusTextSpan(
                        StringFormatUtils.withDefault(item?.pay_status_name),
                        frontColor,
                        backColor
                    )
                )
            }

            // The arrow starts rotated 180 degrees to match the grid shown at first.
            val ivAction = findViewById<ImageView>(R.id.ivAction)
            ivAction.setImageResource(R.drawable.card_icon_down)
            ivAction.visibility = View.VISIBLE
            ivAction.rotation = 180F
            // Toggles the field grid and its divider together: visible becomes gone with the arrow
            // at 0 degrees, and the reverse restores 180.
            ivAction.setOnClickListener { v ->
                val gridView = findViewById<View>(R.id.recyFields)
                val divider = findViewById<View>(R.id.viewDivider)
                if (gridView.visibility == View.VISIBLE) {
                    gridView.visibility = View.GONE
                    divider.visibility = View.GONE
                    ivAction.rotation = 0F
                } else  {
                    gridView.visibility = View.VISIBLE
                    divider.visibility = View.VISIBLE
                    ivAction.rotation = 180F
                }
            }

            viewmodel.detailModel?.ordersInfo?.let { item ->
                findViewById<TextView>(R.id.tvClientNameLable).text =
                    getString(com.rs.dhb.R.string.kehumingcheng_ii2)
                findViewById<TextView>(R.id.tvClientName).text =
                    StringFormatUtils.withDefault(item.client_name)

                findViewById<TextView>(R.id.tvContactLable).text =
                    getString(com.rs.dhb.R.string.lianxiren_cr8)
                findViewById<TextView>(R.id.tvContact).text =
                    StringFormatUtils.withDefault(item.contact)

 
                findViewById<TextView>(R.id.tvAreaNameLable).text =
                    getString(com.rs.dhb.R.string.area)
                findViewById<TextView>(R.id.tvAreaName).text =
                    StringFormatUtils.withDefault(item.area_name)

                // Contact, phone and address joined by single spaces; a null contact or phone
                // becomes an empty string but keeps its separator.
                val addr = "${item.consignee_contact ?: ""} ${item.consignee_phone ?: ""} ${item.consignee_address}"
                findViewById<TextView>(R.id.tvShippingAddressLable).text =
                    getString(com.rs.dhb.R.string.shipping_address)
                findViewById<TextView>(R.id.tvShippingAddress).text =
                    StringFormatUtils.withDefault(if (addr.replace(" ", "").isEmpty()) null else addr)

                //复制地址
                val tvCpyAddr = findViewById<TextView>(R.id.tvCpyAddr)
                tvCpyAddr.visibility = if(addr.isEmpty()) View.GONE else View.VISIBLE
                tvCpyAddr.setOnClickListener {
                    // Copies addr as built, separating spaces included.
                    copyConsignee(addr, it)
                }

                findViewById<TextView>(R.id.tvOrdersNumLable).text =
                    getString(com.rs.dhb.R.string.order_no_title)
                findViewById<TextView>(R.id.tvOrdersNum).text =
                    StringFormatUtils.withDefault(item.orders_num)

                findViewById<TextView>(R.id.tvCreateDateLable).text =
                    getString(com.rs.dhb.R.string.xiadanshijian_cxw)
                findViewById<TextView>(R.id.tvCreateDate).text =
                    StringFormatUtils.withDefault(item.create_date)

                findViewById<TextView>(R.id.tvStaffLable).text = getString(com.rs.dhb.R.string.staff)
                findViewById<TextView>(R.id.tvStaff).text =
                    StringFormatUtils.withDefault(item.staff_name)

                findViewById<TextView>(R.id.tvDistribModeLable).text =
                    getString(com.rs.dhb.R.string.peisongfangshi_xbr)
                findViewById<TextView>(R.id.tvDistribMode).text =
                    StringFormatUtils.withDefault(item.distrib_mode)

                findViewById<TextView>(R.id.tvRemarkLable).text =
                    getString(com.rs.dhb.R.string.dingdanbeizhu_de4)
                findViewById<TextView>(R.id.tvRemarkName).text =
                    StringFormatUtils.withDefault(item.remark)
            }
        }
    }

    /**
     * Puts the text on the clipboard and confirms with a toast.
     */
    private fun copyConsignee(addr: String, view: View) {
        StringUtils.copyToClipboard(this, addr)
        ToastUtil.show(getString(com.rs.dhb.R.string.copied_to_clipboard))
    }

    /**
     * Returns a pair of colour resource ids, text colour first and background second; only PAIDED
     * gets the first pair, and every other result of findByKey, including for null, gets the
     * second.
     */
    private fun getOrderPayStatusColor(payStatus: String?): Pair<Int, Int> {
        return when(PayStatus.findByKey(payStatus)){
            PayStatus.PAIDED -> Pair(R.color.color_47B203, R.color.color_E6F8DB)
            else -> Pair(R.color.color_FF6645, R.color.color_FFE7E2)
        }
    }

    /**
     * SHIPPED and RECEIVED_IN share the same pair as an unpaid order, RECEIVED shares the paid
     * pair, and any other status, including an unmatched or null code, falls to the third pair.
     */
    private fun getShippingStatusColor(statusCode: String?): Pair<Int, Int> {
        return when (ShippingTicketStatus.fromCode(statusCode)) {
            ShippingTicketStatus.SHIPPED, ShippingTicketStatus.RECEIVED_IN ->
                Pair(R.color.color_FF6645, R.color.color_FFE7E2)
            ShippingTicketStatus.RECEIVED -> Pair(R.color.color_47B203, R.color.color_E6F8DB)
            else -> Pair(R.color.color_999999, R.color.color_F9F9F9)
        }
    }

    /**
     * Wraps the whole text in one RoundBackgroundSpan. The front colour fills both of the first
     * two colour arguments, and the sizes come from dimension resources read through the
     * application's resources.
     */
    private fun getStatusTextSpan(statusName: String, frontColor: Int, backColor: Int): SpannableString {
        return SpannableString(statusName).apply {
            setSpan(
                RoundBackgroundSpan(
                    DhbApplication.instance.resources.getColor(frontColor),
                    DhbApplication.instance.resources.getColor(frontColor),
                    DhbApplication.instance.resources.getColor(backColor),
                    DhbApplication.instance.resources.getDimension(R.dimen.dimen_22_dip),
                    DhbApplication.instance.resources.getDimension(R.dimen.dimen_8_dip),
                    DhbApplication.instance.resources.getDimension(R.dimen.dimen_1_dip),
                    DhbApplication.instance.resources.getDimension(R.dimen.dimen_6_dip),
                    DhbApplication.instance.resources.getDimension(R.dimen.dimen_4_dip),
                ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Outbound card, shown only in an outbound scene; hidden otherwise, with nothing else bound.
     */
    private fun bindOutStockInfo() {
        val item = binding.layoutOutStockInfo
        item.isVisible = viewmodel.isOutboundScene()
        if (!item.isVisible) return

        item.tvItemTitle.text = getString(R.string.outbound_info)
        FieldRenderer.renderAsGrid(
            item.recyFields,
            viewmodel.detailModel?.outWareHouseInfo?.let {
                arrayListOf<ColumnFieldModel>().apply {
                    add(
                        ColumnFieldModel(
                            getString(R.string.related_ticket),
                            StringFormatUtils.withDefault(it.orders_num)
                        )
                    )
                    add(
                        ColumnFieldModel(
                            getString(R.string.outbound_type),
                            StringFormatUtils.withDefault(it.out_type_name)
                        )
                    )
                    add(
                        ColumnFieldModel(
                            getString(R.string.operator_jbr),
                            StringFormatUtils.withDefault(it.staff_name)
                        )
                    )
                    add(
                        ColumnFieldModel(
                            getString(R.string.supplier),
                            StringFormatUtils.withDefault(it.client_name)
                        )
                    )
                }
            }
        )
    }

    //初始化发货信息卡片
    private fun bindShippingInfo() {
        // Visibility is decided first and starts as gone. SHIPPED always keeps it hidden.
        // Otherwise an outbound scene shows it only for order outbound, and any other scene shows
        // it. Examples: OUTBOUND with RECEIVED stays hidden, OUTBOUND_ORDER with RECEIVED shows,
        // and SHIPPING with RECEIVED_IN shows.
        val status =
            ShippingTicketStatus.fromCode(viewmodel.detailModel?.outInfo?.status)
        val item = binding.layoutShippingInfo
        item.visibility = View.GONE
        if (status == ShippingTicketStatus.SHIPPED) {
        } else {
            if (viewmodel.isOutboundScene()) {
                if (viewmodel.isOrderOutboundScene())
                    item.visibility = View.VISIBLE
            } else
                item.visibility = View.VISIBLE
        }
        if (!item.isVisible) return
        item.tvItemTitle.text = item.tvItemTitle.context.getString(R.string.shipping_info)
        // The edit icon appears only for RECEIVED_IN; its image and listener are set either way.
        item.ivAction.isVisible = status == ShippingTicketStatus.RECEIVED_IN
        item.ivAction.setImageResource(R.drawable.ic_edit_2)
        item.ivAction.setOnClickListener {
            // The same icon goes in as both the edit view and the anchor.
            onShippingInfoEditClick(
                item.ivAction, item.ivAction
            )
        }

        // Ship time, logistics company and tracking number from shippingInfo, each defaulted.
        FieldRenderer.renderAsGrid(
            item.recyFields,
            viewmodel.detailModel?.shippingInfo?.let {
                arrayListOf<ColumnFieldModel>().apply {
                    add(
                        ColumnFieldModel(
                            getString(R.string.fahuoshijian_d49),
                            StringFormatUtils.withDefault(it.ships_time)
                        )
                    )
                    add(
                        ColumnFieldModel(
                            getString(R.string.wuliugongsi_d6y),
                            StringFormatUtils.withDefault(it.logistics_name)
                        )
                    )
                    add(
                        ColumnFieldModel(
                            getString(R.string.wuliudanhao_kb4),
                            StringFormatUtils.withDefault(it.express_num)
                        )
                    )
                }
            }
        )
    }

    //编辑发货信息
    private fun onShippingInfoEditClick(
        iconEdit: ImageView,
        anchor: View,
    ) {
        // Returns without action when the detail or its shipping info is missing. The two ids are
        // asserted non-null and throw if either is absent. Unlike first-time confirmation, the
        // form is prefilled from shippingInfo.ships_time.
        val item = viewmodel.detailModel ?: return
        val shippingInfo = item.shippingInfo ?: return
        val intent = MOutStockFillShipInfoActivity.createShipInfoIntent(
            iconEdit.context,
            ShipInfoModel(
                viewmodel.ordersId!!,
                viewmodel.shipsId!!,
                shippingInfo.ships_time,
                shippingInfo.logistics_id,
                shippingInfo.logistics_name,
                shippingInfo.express_num,
                item.outInfo?.remark,
            ),
            item.logisticsList, getString(R.string.tianxiefa_bta)
        )
        // Result arrives in onShipSubmitResult.
        launcherShipSubmit.launch(intent)
    }

    //商品列表初始化
    private fun bindGoodsList() {
        // Header is the title plus a hint that takes the goods line count and the total of
        // ships_number. For example, lines "3", "2.5" and "x" give count "3" and total 5.5,
        // because a value that does not parse counts as 0. With no list the count falls back to
        // "0".
        binding.tvGoodsCntInfo.apply {
            text = SpannableStringBuilder().apply {
                append(getString(R.string.shangpinqingdan_awi))
                append(" ")

                append(
                    SpanBuilder.create(
                        context.getString(
                            R.string.ticket_detail_goods_list_hint,
                            viewmodel.detailModel?.goodsList?.size?.toString() ?: "0",
                            viewmodel.detailModel?.goodsList?.sumOf {
                                (it.ships_number?.toDoubleOrNull() ?: 0.0)
                            }?.let { NumberFormatUtils.format(it, DecimalFormatUtils.getQuantitativeAccuracy(),true)}
                        ),
                        R.dimen.dimen_28_dip, R.color.color_666666
                    )
                )
            }

        }

        binding.ivGoodsSetting.apply {
            setImageResource(R.drawable.setting)
            isVisible = true
            setOnClickListener {
                // Passes the icon as both the context source and the anchor.
                onGoodsSettingClick(binding.ivGoodsSetting, it)
            }
        }
        binding.recyclerGoods.apply {
            // Nested scrolling is turned off on this list.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            val space = resources.getDimensionPixelSize(R.dimen.dimen_1_dip)
            val color = resources.getColor(R.color.color_EFEFEF)
            addItemDecoration(DHBDividerItemDecoration(space, color))
            // A new adapter, built with the current scene, replaces any earlier one each time this
            // runs.
            adapter = ShippingGoodsAdapter(viewmodel.scene).apply {
                setNewData(viewmodel.detailModel?.goodsList)
            }
        }
    }

    //商品设置
    private fun onGoodsSettingClick(iconEdit: ImageView, anchor: View) {
        // Opens the column configuration for the shipping-detail goods table; on return,
        // onColumnsSettingResult reloads only when a result with data comes back OK.
        launcherColumnsSetting.launch(
            MTableConfigActivity.createIntentForTable(
                iconEdit.context,
                TableNameEnum.SHIPPING_DETAIL_GOODS_COLUMNS.tableName
            )
        )
    }

    /**
     * 取消发货
     */
    private fun onCancelShipClick(view: View) {
        val title = getString(R.string.quxiaofahuo_wog)
        // The popup's callback hands both the popup and the entered value to cancelShips.
        DHBSingleLimitInputPopup(
            this, title
        ) { pop, selectedValue ->
            viewmodel.cancelShips(pop, selectedValue)
        }.showPopup()
    }

    /**
     * 确认发货
     */
    private fun onConfirmShipClick(view: View) {
        // Prefills the confirm form. The time is taken from outInfo.ships_date, not
        // shippingInfo.ships_time, while logistics and tracking come from shippingInfo. Both ids
        // are asserted non-null before the launch.
        val subInfo = viewmodel.detailModel?.outInfo
        val fillShippingInfoModel = ShipInfoModel(
            shipsTime = subInfo?.ships_date,
            logisticsCompany = viewmodel.detailModel?.shippingInfo?.logistics_id,
            logisticsCompanyText = viewmodel.detailModel?.shippingInfo?.logistics_name,
            shippingNumber = viewmodel.detailModel?.shippingInfo?.express_num,
            remark = subInfo?.remark,
        )
        launcherShipSubmit.launch(
            MOutStockFillShipInfoActivity.createFillShipInfoIntent(
                this,
                viewmodel.ordersId!!,
                viewmodel.shipsId!!, viewmodel.detailModel?.logisticsList,
                getString(R.string.tianxiefa_bta),
                fillShippingInfoModel
            )
        )
    }

    /**
     * 收货确认
     */
    private fun onConfirmReceiptClick(view: View) {
        // Null ids are sent as empty strings. The trailing block opens the confirm-receipt input
        // popup, whose callback passes the popup and value to confirmReceipt.
        OrderRecvConfirmHelper.confirmReceive(
            getActivity2(),
            this,
            viewmodel.ordersId ?: "",
            viewmodel.shipsId ?: ""
        ) {
            val title = getString(com.rs.dhb.R.string.querenshouhuo_vch)
            DHBSingleLimitInputPopup(
                this, title
            ) { pop, selectedValue ->
                viewmodel.confirmReceipt(pop, selectedValue)
            }.showPopup()
        }
    }

    /**
     * Print is always made visible and both action buttons start hidden. In an outbound scene the
     * method returns here, so only print stays and the weight and bar checks below are skipped.
     */
    private fun initBottomOperation() {
        binding.llPrint.apply {
            isVisible = true
            setOnClickListener { onPrintClick(it) }
        }
        binding.llBottomOperation.isVisible = true

        val accessConfirmShipments = PermissionUtils.canConfirmShipments()
        // Cancel permission is checked by rule path and action name rather than a dedicated
        // helper.
        val accessCancelShipments = PermissionUtils.hasRule("outstock/record", "cancelShipments")
        val accessConfirmReceipt = PermissionUtils.canConfirmReceipt()
        val status =
            ShippingTicketStatus.fromCode(viewmodel.detailModel?.outInfo?.status)

        binding.tvConfirm.isVisible = false
        binding.tvCancel.isVisible = false

        if (viewmodel.isOutboundScene()) return

        // SHIPPED offers confirm shipment; RECEIVED_IN offers cancel and confirm receipt; every
        // other status shows neither. Each button also needs its own permission.
        when (status) {
            ShippingTicketStatus.SHIPPED -> {
                binding.tvConfirm.text = getString(R.string.querenfahuo_gp4)
                binding.tvConfirm.isVisible = accessConfirmShipments
                binding.tvConfirm.setOnClickListener(this::onConfirmShipClick)
            }

            ShippingTicketStatus.RECEIVED_IN -> {
                binding.tvCancel.isVisible = accessCancelShipments
                binding.tvCancel.setOnClickListener(this::onCancelShipClick)

                binding.tvConfirm.text =  getString(com.rs.dhb.R.string.querenshouhuo_vch)
                binding.tvConfirm.isVisible = accessConfirmReceipt
                binding.tvConfirm.setOnClickListener(this::onConfirmReceiptClick)
            }

            else -> {
                binding.tvConfirm.isVisible = false
                binding.tvCancel.isVisible = false
            }
        }
        //计算打印按钮的宽度权重
        if (binding.llPrint.isVisible) {
            (binding.llPrint.layoutParams as LinearLayout.LayoutParams).weight =
                if (listOf(
                        binding.tvCancel,
                        binding.tvConfirm
                    ).count { it.isVisible } + 1 == 3
                ) 2f else 1f
        }

        // Hides the whole bar when none of its direct children is visible.
        binding.llBottomOperation.isVisible =
            binding.llBottomOperation.children.any { it.isVisible }
    }

    /**
     * OUTBOUND and OUTBOUND_ORDER open the same outbound preview; SHIPPING sends only ships_id to
     * the ship-ticket preview; a null scene does nothing. Each branch asserts the ids it needs are
     * non-null.
     */
    private fun onPrintClick(view: View) {
        when (viewmodel.scene) {
            Scene.OUTBOUND -> {
                val res = mutableMapOf(
                    "ships_id" to viewmodel.shipsId!!, "orders_id" to viewmodel.ordersId!!
                )
                // The preview URL is built from the two ids before previewServiceUrl is added to
                // the same map, so it carries only ships_id and orders_id. It is then URL-encoded
                // in UTF-8 because it travels as a parameter value. hosts2 must return a map,
                // or the !! throws.
                val previewUrl = ListUtils.buildUrl(DomainManager.hosts2!!["bff-warehouse"] + "/outWarehouse/printPreview", res)
                res["previewServiceUrl"] = URLEncoder.encode(previewUrl, Charsets.UTF_8.name())
                //预览
                MPrintPreviewActivity.launchPreview(
                    this, res, MPrintPreviewActivity.PrintScene.OUTBOUND
                )
            }

            // Same map, preview URL and print scene as the OUTBOUND branch above.
            Scene.OUTBOUND_ORDER -> {
                val res = mutableMapOf(
                    "ships_id" to viewmodel.shipsId!!, "orders_id" to viewmodel.ordersId!!
                )
                val previewUrl = ListUtils.buildUrl(DomainManager.hosts2!!["bff-warehouse"] + "/outWarehouse/printPreview", res)
                res["previewServiceUrl"] = URLEncoder.encode(previewUrl, Charsets.UTF_8.name())
                //预览
                MPrintPreviewActivity.launchPreview(
                    this, res, MPrintPreviewActivity.PrintScene.OUTBOUND
                )
            }

            Scene.SHIPPING -> {
                MPrintPreviewActivity.launchPreview(
                    this, mutableMapOf("ships_id" to viewmodel.shipsId!!),
                    MPrintPreviewActivity.PrintScene.OUTSTOCK_SHIP
                )
            }

            else -> {}
        }
    }

    /**
     * Registered as a property initializer, which runs at construction, before the activity
     * starts, as the Activity Result API requires.
     */
    private val launcherShipSubmit = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { res ->
        onShipSubmitResult(res)
    }

    private fun onShipSubmitResult(res: ActivityResult) {
        // The shipping list is asked to refresh on every return, even a cancelled one; this page
        // reloads only on RESULT_OK.
        EventBusHelper.post(PageRefreshEvent(PageRefreshEvent.Page.SHIPPING_LIST))
        if (res.resultCode == Activity.RESULT_OK)
            viewmodel.reload()
    }

    /**
     * Used by onGoodsSettingClick; its result goes to onColumnsSettingResult.
     */
    val launcherColumnsSetting: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
            onColumnsSettingResult(res)
        }

    private fun onColumnsSettingResult(res: ActivityResult) {
        // A cancelled result or one with no data Intent leaves the page unchanged.
        if (res.resultCode != Activity.RESULT_OK || res.data == null)
            return
        viewmodel.reload()
    }

    private fun initLiveData() {
        // Observed with the activity as lifecycle owner, so updates stop when it is destroyed.
        viewmodel.initReq.observe(this) { state ->
            onPageStateChanged(state)
        }
    }

    /**
     * Only a state of type com.zy.multistatepage.h.d triggers the detail and bottom-bar bind; any
     * other state, or null, is ignored here.
     */
    private fun onPageStateChanged(state: com.zy.multistatepage.b?) {
        if (state is com.zy.multistatepage.h.d) {
            initDetail()
            initBottomOperation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created and attached before initIntentParam, then the layout and
        // Binding, then the observer, and initData comes last, so the observer exists before data
        // is requested.
        viewmodel = ViewModelProvider(this).get(MShippingDetailVM::class.java)
        viewmodel.attach(this)
        viewmodel.initIntentParam()
        setContentView(R.layout.activity_shipping_ticket_detail)
        binding = Binding()
        initLiveData()
        viewmodel.initData()
    }

    /**
     * Maps the "scene" extra code to a scene; SHIPPING carries a null code.
     */
    enum class Scene(val code: String?) {
        SHIPPING(null), OUTBOUND_ORDER("outboundOrder"), OUTBOUND("outbound");

        companion object {
            /**
             * Linear match on code: null returns SHIPPING, and a code that matches no entry
             * returns null.
             */
            fun fromCode(code: String?): Scene? {
                return values().find { it.code == code }
            }
        }
    }


}
