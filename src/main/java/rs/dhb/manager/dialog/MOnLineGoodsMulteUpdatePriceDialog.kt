/*
 * Bottom popup for one SKU option: it edits the price, order quantity, remark and gift quantity,
 * writes every change into the shared NOptions and hands that object to a listener on confirm.
 * onCreate calls initView, which binds each section in a fixed order. Price and quantity edits
 * flow through debounced RxBinding streams that recompute the total and the helper quantity text.
 * Quantity is entered either in one field with a unit switch (mode 1) or in separate base, middle
 * and container fields (mode 2); the mode is kept in preferences, and the two views are synced
 * whenever it changes. The five subscriptions are created once and disposed on detach.
 */
package rs.dhb.manager.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hjq.base.action.KeyboardAction
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.extensions.setNumberInputFilter
import com.rs.dhb.goods.model.MultiUnitsBean
import com.rs.dhb.goods.model.NOptions
import com.rs.dhb.goods.model.NOptionsResult
import com.rs.dhb.tools.okhttp.response.LastPurchaseRecordResp
import com.rs.dhb.utils.AppUtils
import com.rs.dhb.utils.CommonUtil
import com.rs.dhb.view.MultiUnitButton
import com.rs.dhb.ui.snackbar.SnackbarHelper
import com.zenvidex.dhbplugin.util.PreferenceUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.o.DateUtils2
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zenvidex.dhbplugin.text.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding3.widget.textChanges
import rs.dhb.manager.Utils.DecimalFormatUtils
import app.ui.dialog.DialogFactory
import app.goods.units.UnitConverter
import rs.dhb.manager.view.FocusLinearlayout
import rs.dhb.manager.view.ManagerMultiUnitButtonNoBg
import app.order.action.PurchaseRecordUrlHelper

/**
 *
 * @Description 商品详情多规格
 *
 */
open class MOnLineGoodsMulteUpdatePriceDialog(
    context: Context, option: NOptions, firstOption: NOptionsResult.FirstOption?,
    private var mPurchaseRecord: LastPurchaseRecordResp? = null
) :
    BottomPopupView(context), KeyboardAction {
    /**
     * Parent option shown before this option's name; when it is null the options name label is
     * hidden.
     */
    var mFirstOption: NOptionsResult.FirstOption? = firstOption
    /**
     * Subscription to price text changes. A non-null value stops repeated bindPriceViewData calls
     * from stacking a second subscription.
     */
    var priceDisposable: Disposable? = null
    /**
     * Subscription to quantity field changes, created once in bindUnitsNumberViewData under the
     * same null check.
     */
    var goodsCountDisposable: Disposable? = null
    /**
     * Subscriptions for the three mode-2 fields, each created once in addMultiUnitTextWatchers;
     * their handlers only act while inputMode is 2.
     */
    var smallUnitDisposable: Disposable? = null
    var middleUnitDisposable: Disposable? = null
    var bigUnitDisposable: Disposable? = null
    /**
     * Set by the price stream: true when the last debounced price text differs from
     * getCommonSKUPrice. While it is true, bindPriceViewData returns at once and
     * syncToSingleModeUI leaves the price field alone, so a typed price survives rebinding. Only
     * resetEditPrice or an equal price clears it.
     */
    var isEditPrice = false
    /**
     * The option being edited. Every binder reads it and every listener writes to it; the same
     * instance goes to onConfirm.
     */
    var mOption: NOptions = option
    var mListener: OnConfirmClickListener? = null
    var mRemarkDialogFactory = DialogFactory()
    /**
     * Only 1 and 2 are valid. loadInputModePreference turns any other stored value into 1, and
     * toggleInputMode flips between the two.
     */
    private var inputMode = 1  // 默认单位数量输入模式（1=单位数量，2=多单位）

    init {
        // Runs at construction, before onCreate inflates any views, so applyInputModeState in
        // initView already sees the saved mode.
        loadInputModePreference()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_monline_goods_multe_update_price
    }

    override fun onBackPressed(): Boolean {
        // Dismiss is requested before the base handling runs, and the base result is returned
        // unchanged.
        dismiss()
        return super.onBackPressed()
    }

    override fun onCreate() {
        super.onCreate()
        // ADJUST_PAN shifts the window so the focused field stays visible when soft input opens,
        // instead of resizing the popup.
        hostWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Views exist only after super.onCreate has inflated the layout, so initView must run
        // after it.
        initView()
    }

    /**
     * 确定按钮事件，子类可重写
     */
    open fun performConfirm() {
        // Dismisses before notifying, so the listener runs after dismiss has been requested. It is
        // reached only from the confirm button, after verify passes and the price is saved into
        // mOption.
        dismiss()
        if (mListener != null) {
            mListener!!.onConfirm(mOption)
        }
    }

    /**
     * 价格不可编辑
     */
    open fun setNotEditPrice() {
        // Clears the price row background and disables the field. The text color is set to dark
        // grey so the locked price still reads as normal text. This runs when
        // AppUtils.canEditPrice is false, and subclasses may override it.
        findViewById<LinearLayout>(R.id.priceFatherView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<EditText>(R.id.priceEt).setEnabled(false)
        findViewById<EditText>(R.id.priceEt).setTextColor(
            AppConfig.getColor(
                R.color.color_black_333333
            )
        )
    }

    /**
     * These getters look the view up on every access; nothing is cached.
     */
    val contentView: ViewGroup
        get() = findViewById<FocusLinearlayout>(R.id.contentViewLL)
    val dialogView: LinearLayout
        get() = findViewById<LinearLayout>(R.id.dialogView)
    val scrollView: ScrollView
        get() = findViewById<ScrollView>(R.id.contentScrollView)

    /**
     * 显示提示
     *
     * @param errorMsg
     */
    fun showTips(errorMsg: String) {
        // Error messages from confirm-time checks go through SnackbarHelper, with the tips layout
        // and the confirm bar passed as its views.
        SnackbarHelper.show(
            errorMsg,
            findViewById<RelativeLayout>(R.id.goodsTipsLayout),
            findViewById<LinearLayout>(R.id.confirmLl)
        )
    }

    /**
     * Declared as a fun interface so callers can pass a lambda to setOnConfirmClickListener.
     */
    fun interface OnConfirmClickListener {
        fun onConfirm(mOption: NOptions)
    }

    override fun onDetachedFromWindow() {
        // Disposes each live subscription, then nulls all five fields, so the null checks in the
        // bind methods would create fresh subscriptions on a later bind.
        super.onDetachedFromWindow()
        if (priceDisposable != null) {
            priceDisposable!!.dispose()
        }
        if (goodsCountDisposable != null) {
            goodsCountDisposable!!.dispose()
        }
        if (smallUnitDisposable != null) {
            smallUnitDisposable!!.dispose()
        }
        if (middleUnitDisposable != null) {
            middleUnitDisposable!!.dispose()
        }
        if (bigUnitDisposable != null) {
            bigUnitDisposable!!.dispose()
        }
        priceDisposable = null
        goodsCountDisposable = null
        smallUnitDisposable = null
        middleUnitDisposable = null
        bigUnitDisposable = null
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        this.mListener = listener
    }


    open fun initView() {
        // 绑定标题栏内关闭按钮
        findViewById<TextView>(R.id.closeTv).setOnClickListener(View.OnClickListener { v: View? ->
            dismiss()
        })
        // A tap on the outer parent view also closes the popup, like the close button.
        findViewById<RelativeLayout>(R.id.dialogParentView).setOnClickListener(View.OnClickListener { v: View? ->
            this.dismiss()
        })

        // The keyboard attaches to the price, count and gift fields first. initInputModeToggle
        // relies on the same keyboard view to bind and show the mode-2 fields. initInputModeToggle
        // runs before bindUnitsNumberViewData, so its sync sees an empty count field; the later
        // bind fills the count and, in mode 2, syncs the unit fields again.
        setKeyBoardViewData()

        // 初始化输入模式切换
        initInputModeToggle()

        // 确定
        bindConfirmViewData()

        // 属性名
        bindOptionsNameViewData()

        // 备注
        bindRemarkViewData()

        // 提示
        bindOrderTipsViewData()

        // 价格
        bindPriceViewData()

        // 数量
        bindUnitsNumberViewData()

        // 数量输入格式
        configGoodsCountEt()

        // 单位切换按钮
        bindUnitsChangeBtnViewData()

        // 助手数量显示
        bindHelperQuantityDisplay()

        // 赠品
        bindGiftViewData()

        // 上次下单记录
        showLastPurchaseRecord()
    }

    /**
     * 显示商品上次下单记录
     */
    private fun showLastPurchaseRecord() {
        // With no purchase record nothing here runs, and the summary layout keeps its
        // layout-defined visibility.
        val record: LastPurchaseRecordResp = mPurchaseRecord ?: return
        val summaryLayout = findViewById<LinearLayout?>(R.id.lastOrderSummaryLayout)
        val summaryTv = findViewById<TextView?>(R.id.lastOrderSummaryTv)
        val orderRecordBtn = findViewById<TextView?>(R.id.orderRecordBtn)
        // A record with a null or empty order date is treated as no history.
        if (record.orders_date == null || record.orders_date!!.isEmpty()) {
            return
        }
        // The summary views are looked up as nullable; the section is skipped when either is
        // absent.
        if (summaryLayout == null || summaryTv == null) {
            return
        }
        summaryLayout.setVisibility(View.VISIBLE)

        // Price and quantity use the app-wide price and quantity accuracy, so they match how those
        // values are formatted elsewhere.
        val price: String = DecimalFormatUtils.formatNumber(
            record.order_units_price, DecimalFormatUtils.getPriceAccuracy(),
            true
        )
        val quantity: String = DecimalFormatUtils.formatNumber(
            record.order_units_number, DecimalFormatUtils.getQuantitativeAccuracy(),
            true
        )
        val unitName = record.order_units_name ?: ""
        // The order date is reduced to the given pattern; a null result becomes an empty string.
        val dateStr: String = DateUtils2.formatString(record.orders_date, "yyyy-MM-dd") ?: ""

        // With price "12.5", quantity "3" and unit "箱", the text reads "上次：12.5 × 3箱 " followed by
        // the date and "买过".
        summaryTv.setText("上次：$price × $quantity$unitName ${dateStr}买过")

        if (orderRecordBtn != null) {
            // The button opens a web page whose URL is built from the record's client, goods and
            // options ids.
            orderRecordBtn.setOnClickListener(View.OnClickListener { v: View? ->
                val url: String =
                    PurchaseRecordUrlHelper.buildUrlWithSuffix(
                        record.client_id,
                        record.goods_id,
                        record.options_id
                    )
                CommonX5ManagerWebViewActivity.start(this.context, url)
            })
        }
    }

    /**
     * 确定
     */
    private fun bindConfirmViewData() {
        // Order of checks: a stock, limit or gift error message blocks at once. adjustOptionNumber
        // may then change the number, and if it returns true the count field is rebound to show
        // it. Next verify runs, and only after it passes is the price text saved into mOption,
        // followed by performConfirm.
        findViewById<LinearLayout>(R.id.confirmLl).setOnClickListener(View.OnClickListener { v: View? ->
            if (!TextUtils.isEmpty(mOption!!.getStockAndLimitFillGiftErrorMsg())) {
                showTips(mOption!!.getStockAndLimitFillGiftErrorMsg())
                return@OnClickListener
            }
            if (mOption!!.adjustOptionNumber()) {
                // Rebinding writes the adjusted number into the field. In mode 2 it also re-splits
                // the number into the unit fields.
                bindUnitsNumberViewData()
            }

            if (verify()) {
                mOption!!.managerSaveUpdatePrice(findViewById<EditText>(R.id.priceEt).getText().toString())
                performConfirm()
            }
        })
    }

    /**
     * 价格
     */
    private fun bindPriceViewData() {
        // While the user's own price is active, the whole bind is skipped, including the unit
        // label; callers that change the unit call resetEditPrice first.
        if (isEditPrice) return
        if (priceDisposable == null) {
            // Each debounced price text recomputes the total and decides isEditPrice. For example,
            // with a common SKU price of "10", the field showing "10" gives false and typing "9.5"
            // gives true.
            priceDisposable = findViewById<EditText>(R.id.priceEt).textChanges()
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()) // 操作UI主要在UI线程
                .subscribe { text: CharSequence? ->
                    val price = if (text == null) null else text.toString()
                    bindTotalPriceViewData(price)
                    if (price != mOption!!.getCommonSKUPrice()) {
                        isEditPrice = true
                    } else {
                        isEditPrice = false
                    }
                }
        }
        // 默认价格
        findViewById<TextView>(R.id.priceUnitsTv)
            .setText("/" + mOption!!.getUnitName())
        // Permission is checked on every bind, so a rebind after a unit change keeps the field
        // locked.
        if (!AppUtils.canEditPrice()) {
            setNotEditPrice()
        }
        // This setText also feeds the price stream, which after the debounce recomputes the total
        // and isEditPrice. The selection then puts the cursor after the text.
        findViewById<EditText>(R.id.priceEt).setText(mOption!!.getManagerViewShowPrice())
        findViewById<EditText>(R.id.priceEt).setSelection(
            findViewById<EditText>(R.id.priceEt).getText().length
        )
    }

    /**
     * 属性名
     */
    private fun bindOptionsNameViewData() {
        // When a parent option exists, the label reads parent name, a comma, then this option's
        // name.
        if (mFirstOption == null) {
            findViewById<TextView>(R.id.optionsNameTv).setVisibility(View.GONE)
        } else {
            findViewById<TextView>(R.id.optionsNameTv).setText(mFirstOption!!.options_name + "," + mOption!!.options_name)
            findViewById<TextView>(R.id.optionsNameTv).setVisibility(View.VISIBLE)
        }
    }

    /**
     * 提示
     */
    private fun bindOrderTipsViewData() {
        // Shows the option's combined order tips text as given by getOrderTipsAll.
        findViewById<TextView>(R.id.orderTipsTv).setText(mOption!!.getOrderTipsAll())
    }

    /**
     * 备注
     */
    private fun bindRemarkViewData() {
        // The initial remark comes from the option; after that the watcher below keeps the option
        // in step with the field.
        findViewById<EditText>(R.id.remarkView).setText(mOption!!.getRemark())
        // 点击备注输入框自动收起键盘
        findViewById<EditText>(R.id.remarkView).setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<DHBKeyBoardView>(R.id.keyBoardView).hide()
            }
        })
        // Not debounced: every keystroke writes the same text to both the remark and the gift
        // remark, so the two always match.
        findViewById<EditText>(R.id.remarkView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val remark: String = s.toString()
                mOption!!.setRemark(remark)
                mOption!!.setGiftRemark(remark)
            }
        })
    }

    /**
     * 计算最新的合计金额
     */
    private fun bindTotalPriceViewData(priceStr: String?) {
        // Total is price times the option's number, not the field text. Any parse failure leaves
        // 0.0. For example, price "12.5" with number "4" gives 50.0 before the system rounding
        // rule formats it.
        var total = 0.0
        try {
            total = NumberFormatUtils.multiply(
                NumberFormatUtils.toDouble(priceStr),
                NumberFormatUtils.toDouble(mOption!!.getNumber())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.totalPriceTv).setText(
            CommonUtil.roundOrderPriceBySystemNoZeroEnd(
                total.toString()
            )
        )
    }

    /**
     * 单位切换按钮
     */
    private fun bindUnitsChangeBtnViewData() {
        // The button is nullable, so each step checks it; the unit list itself must be non-null,
        // as the !! below assumes.
        val unitsChangeBtn = findViewById<ManagerMultiUnitButtonNoBg?>(R.id.goodsCountUnitsBtn)
        if (unitsChangeBtn != null) {
            unitsChangeBtn.setText(mOption!!.getUnitName())
        }
        if (unitsChangeBtn != null) {
            unitsChangeBtn.setUnitsData(mOption!!.getUnits_list(), mOption!!.getBase_units())
        }
        // Switching is offered only with more than one unit. Otherwise the divider is hidden and
        // the switch is turned off, keeping the single unit.
        if (mOption!!.getUnits_list()!!.size > 1) {
            if (unitsChangeBtn != null) {
                unitsChangeBtn.setChangeListener(object : MultiUnitButton.OnUnitChangeListener {
                    override fun onUnitChanged(view: MultiUnitButton?, unitType: String?) {
                        mOption!!.setUnits(unitType)
                        // Looks the button up again instead of using the captured one; it is the
                        // same view id.
                        val unitsChangeBtn = findViewById<ManagerMultiUnitButtonNoBg?>(R.id.goodsCountUnitsBtn)
                        if (unitsChangeBtn != null) {
                            unitsChangeBtn.setText(mOption!!.getUnitName())
                        }
                        // Must run before bindPriceViewData, which returns at once while
                        // isEditPrice is true. Without it, the price and its "/unit" label would
                        // stay on the old unit.
                        resetEditPrice()
                        bindPriceViewData()
                        bindHelperQuantityDisplay()
                    }
                })
            }
        } else {
            findViewById<View>(R.id.lineView).setVisibility(View.GONE)
            if (unitsChangeBtn != null) {
                unitsChangeBtn.hideUnitSwitch()
            }
        }
    }

    /**
     * 商品数量
     */
    private fun bindUnitsNumberViewData() {
        // The field takes the option's number first. The subscription below then writes later
        // edits back to the option, so the option stays the source of truth.
        val number = mOption!!.getNumber()
        findViewById<EditText>(R.id.goodsCountEt).setText(number)
        // 价格：number变化，跟着变动
        // 合计
        if (goodsCountDisposable == null) {
            // Created once. Each debounced quantity writes the number into the option, then
            // refreshes the total using the current price field and the helper quantity text.
            goodsCountDisposable = findViewById<EditText>(R.id.goodsCountEt).textChanges()
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()) // 操作UI主要在UI线程
                .subscribe { text: CharSequence? ->
                    mOption!!.setNumber(if (text == null) null else text.toString())
                    // When isUpdatePrice is empty the price field is reset to the common SKU
                    // price. That setText then passes through the price stream, which sets
                    // isEditPrice to false because the texts are equal.
                    if (TextUtils.isEmpty(mOption!!.isUpdatePrice())) {
                        findViewById<EditText>(R.id.priceEt).setText(mOption!!.getCommonSKUPrice())
                    }
                    bindTotalPriceViewData(findViewById<EditText>(R.id.priceEt).getText().toString())
                    bindHelperQuantityDisplay()
                }
        }

        // 多单位模式下同步多单位输入框
        if (inputMode == 2) {
            // In mode 2 the count field is hidden, so the unit fields must be rebuilt to match the
            // new number.
            syncFromSingleToMultiUnit()
        }
    }

    /**
     * 配置商品数输入框的输入格式
     */
    private fun configGoodsCountEt() {
        val formatDigits = DecimalFormatUtils.getQuantitativeAccuracy()
        val goodsCountEt = findViewById<EditText>(R.id.goodsCountEt)
        // Uses the same filter arguments as the three mode-2 fields, so both modes accept the same
        // number formats.
        goodsCountEt.setNumberInputFilter(true, 6, formatDigits)
    }

    /**
     * 赠品
     */
    private fun bindGiftViewData() {
        // Without gift permission the section is hidden, and no gift watcher or unit listener is
        // ever attached.
        if (AppUtils.hasGiftPermission()) {
            findViewById<LinearLayout>(R.id.giftParentView).setVisibility(View.VISIBLE)
            bindGiftUnitsNumberViewData()
            bindGiftUnitsChangeBtnViewData()
        } else {
            findViewById<LinearLayout>(R.id.giftParentView).setVisibility(View.GONE)
        }
    }

    /**
     * 赠品单位切换按钮
     */
    private fun bindGiftUnitsChangeBtnViewData() {
        // Gift units are drawn from getAllMultiUnitsBean rather than the order unit list, so the
        // two sections can offer different units. That list must be non-null for the size check
        // below.
        val giftUnits = mOption!!.getGiftUnits()
        val unitsChangeBtn = findViewById<ManagerMultiUnitButtonNoBg?>(R.id.goodsGiftCountUnitsBtn)
        if (unitsChangeBtn != null) {
            unitsChangeBtn.setText(mOption!!.getUnitName(giftUnits))
        }
        if (unitsChangeBtn != null) {
            unitsChangeBtn.setUnitsData(mOption!!.getAllMultiUnitsBean(), mOption!!.getBase_units())
        }
        if (unitsChangeBtn != null) {
            // Gift mode is switched on before refreshView, so the first draw already uses gift
            // styling.
            unitsChangeBtn.enableGiftMode()
        }
        if (unitsChangeBtn != null) {
            unitsChangeBtn.refreshView()
        }
        if (mOption!!.getAllMultiUnitsBean()!!.size > 1) {
            if (unitsChangeBtn != null) {
                unitsChangeBtn.setChangeListener(object : MultiUnitButton.OnUnitChangeListener {
                    override fun onUnitChanged(view: MultiUnitButton?, unitType: String?) {
                        // Changing the gift unit touches only the gift unit and its label; price,
                        // total and helper text are left as they are.
                        mOption!!.setGiftUnits(unitType)
                        if (unitsChangeBtn != null) {
                            unitsChangeBtn.setText(mOption!!.getUnitName(unitType))
                        }
                    }
                })
            }
        } else {
            findViewById<View>(R.id.giftLineView).setVisibility(View.GONE)
            if (unitsChangeBtn != null) {
                unitsChangeBtn.hideUnitSwitch()
            }
        }
    }

    /**
     * 赠品数量
     */
    private fun bindGiftUnitsNumberViewData() {
        // The watcher is added without a guard, so each call of this method would add another one;
        // it runs once from bindGiftViewData.
        val giftNumber = mOption!!.getGiftNumber()
        findViewById<EditText>(R.id.goodsGiftCountEt).setText(giftNumber)
        findViewById<EditText>(R.id.goodsGiftCountEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Not debounced: every change, including an empty field, is stored as the gift
                // number at once.
                mOption!!.setGiftNumber(s.toString())
            }
        })
    }

    /**
     * 重置价格可编辑状态
     */
    private fun resetEditPrice() {
        // Lets the next price bind or mode-2 sync overwrite the price field with the option's
        // price for the current unit.
        isEditPrice = false
    }

    /**
     * 键盘数据
     */
    private fun setKeyBoardViewData() {
        // The scroll view is given as the keyboard's root view. The price, count and gift fields
        // are attached here; the mode-2 fields use bindEditText in initMultiUnitKeyboardSupport
        // instead.
        findViewById<DHBKeyBoardView>(R.id.keyBoardView).setRootView(findViewById<ScrollView>(R.id.contentScrollView))
        findViewById<DHBKeyBoardView>(R.id.keyBoardView)
            .attachEditText(findViewById<EditText>(R.id.priceEt))
        findViewById<DHBKeyBoardView>(R.id.keyBoardView)
            .attachEditText(findViewById<EditText>(R.id.goodsCountEt))
        findViewById<DHBKeyBoardView>(R.id.keyBoardView)
            .attachEditText(findViewById<EditText>(R.id.goodsGiftCountEt))
    }

    /**
     * Quantity checks run only when the option asks for them: an empty number shows the
     * minimum-quantity tip, and any option error message is shown as is. The price check always
     * runs and reports through a toast instead of the snackbar.
     */
    private fun verify(): Boolean {
        if (mOption!!.isManagerAddCartValidateQuantity) {
            val errorMsg = mOption!!.getOptionErrorMsg()
            if (TextUtils.isEmpty(mOption!!.getNumber())) {
                showTips(AppConfig.appContext.getString(R.string.qidingliang_nzs))
                return false
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                showTips(errorMsg)
                return false
            }
        }

        // 校验是否是数字
        if (!StringUtils.isNumeric(findViewById<EditText>(R.id.priceEt).getText().toString())) {
            ToastUtil.show(AppConfig.appContext.getString(R.string.jiagewuxiao_fxp))
            return false
        }
        return true
    }

    // ========== 多单位输入模式相关方法 ==========

    /**
     * 从SharedPreferences读取用户上次选择的输入模式
     */
    private fun loadInputModePreference() {
        // Any stored value other than 1 or 2, such as 0 or 3, falls back to 1.
        val saved = PreferenceUtils.getInt(
            context,
            "online_buy_count_input_mode"
        )
        inputMode = saved
        if (inputMode < 1 || inputMode >= 3) {
            inputMode = 1  // default to 单位数量 mode (index 1)
        }
    }

    /**
     * 保存用户当前输入模式到SharedPreferences
     */
    private fun saveInputModePreference() {
        // Saved on every toggle, so the next dialog opens in the last mode used.
        PreferenceUtils.putInt(
            context,
            "online_buy_count_input_mode", inputMode
        )
    }

    /**
     * 初始化输入模式切换
     */
    private fun initInputModeToggle() {
        // Labels are set before visibility and keyboard work. The keyboard and watchers are bound
        // before applyInputModeState, because that method may show the keyboard on a mode-2 field.
        initMultiUnitLabels()

        findViewById<TextView>(R.id.inputModeToggleBtn)
            .setOnClickListener(View.OnClickListener { v: View? ->
                toggleInputMode()
            })

        initMultiUnitKeyboardSupport()
        applyInputModeState()
    }

    /**
     * 初始化多单位键盘支持
     */
    private fun initMultiUnitKeyboardSupport() {
        findViewById<DHBKeyBoardView>(R.id.keyBoardView)
            .bindEditText(findViewById<EditText>(R.id.smallUnitCountEt))
        findViewById<DHBKeyBoardView>(R.id.keyBoardView)
            .bindEditText(findViewById<EditText>(R.id.middleUnitCountEt))
        findViewById<DHBKeyBoardView>(R.id.keyBoardView)
            .bindEditText(findViewById<EditText>(R.id.bigUnitCountEt))
        // Uses the same quantity accuracy and filter as the single count field.
        val formatDigits: Int = DecimalFormatUtils.getQuantitativeAccuracy()
        findViewById<EditText>(R.id.smallUnitCountEt).setNumberInputFilter(true, 6, formatDigits)
        findViewById<EditText>(R.id.middleUnitCountEt).setNumberInputFilter(true, 6, formatDigits)
        findViewById<EditText>(R.id.bigUnitCountEt).setNumberInputFilter(true, 6, formatDigits)
        addMultiUnitTextWatchers()
    }

    /**
     * 为多单位输入框添加文本变化监听（带防抖）
     */
    private fun addMultiUnitTextWatchers() {
        // In mode 2 a debounced change in any unit field rebuilds the option's unit and number,
        // then the total and helper text. Setting these fields from code also passes through here
        // once inputMode is 2. So after a switch to mode 2, the split values are read back into
        // the option.
        if (smallUnitDisposable == null) {
            smallUnitDisposable = findViewById<EditText>(R.id.smallUnitCountEt).textChanges()
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (inputMode == 2) {
                        calculateTotalFromMultiUnit()
                        bindTotalPriceViewData(findViewById<EditText>(R.id.priceEt).getText().toString())
                        bindHelperQuantityDisplay()
                    }
                }
        }
        // Same handler as the base-unit field, for the middle-unit field.
        if (middleUnitDisposable == null) {
            middleUnitDisposable = findViewById<EditText>(R.id.middleUnitCountEt).textChanges()
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (inputMode == 2) {
                        calculateTotalFromMultiUnit()
                        bindTotalPriceViewData(findViewById<EditText>(R.id.priceEt).getText().toString())
                        bindHelperQuantityDisplay()
                    }
                }
        }
        // Same handler again, for the container-unit field.
        if (bigUnitDisposable == null) {
            bigUnitDisposable = findViewById<EditText>(R.id.bigUnitCountEt).textChanges()
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (inputMode == 2) {
                        calculateTotalFromMultiUnit()
                        bindTotalPriceViewData(findViewById<EditText>(R.id.priceEt).getText().toString())
                        bindHelperQuantityDisplay()
                    }
                }
        }
    }

    /**
     * 设置多单位标签名称
     */
    private fun initMultiUnitLabels() {
        // Each known unit type names its own label, with "-" for a missing name; other types are
        // ignored. A null list leaves the layout labels as they are, and list entries must be
        // non-null.
        val units: MutableList<MultiUnitsBean?>? = mOption!!.getUnits_list()
        if (units != null) {
            for (unit in units) {
                when (unit!!.units_type) {
                    "base_units" -> findViewById<TextView>(R.id.smallUnitNameTv)
                        .setText(if (unit.units_name != null) unit.units_name else "-")

                    "middle_units" -> findViewById<TextView>(R.id.middleUnitNameTv)
                        .setText(if (unit.units_name != null) unit.units_name else "-")

                    "container_units" -> findViewById<TextView>(R.id.bigUnitNameTv)
                        .setText(if (unit.units_name != null) unit.units_name else "-")
                }
            }
        }
    }

    /**
     * 切换输入模式（P1 <-> P2）
     */
    private fun toggleInputMode() {
        // Hides the keyboard first, so it is not left attached to a field that is about to be
        // hidden. Unlike applyInputModeState, a toggle shows no keyboard.
        findViewById<DHBKeyBoardView>(R.id.keyBoardView).hide()

        inputMode =
            if (inputMode == 1) 2 else 1

        // Saved before the views change, so the preference matches the new mode even if a sync
        // step fails.
        saveInputModePreference()

        if (inputMode == 1) {
            findViewById<LinearLayout>(R.id.goodsCountInputLayout)
                .setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.multiUnitInputLayout)
                .setVisibility(View.GONE)
            findViewById<TextView>(R.id.inputModeToggleBtn)
                .setText(context.getString(R.string.auxiliary_input))
            // Leaving mode 2 folds whatever the unit fields hold back into the single count field
            // and unit button.
            syncFromMultiUnitToSingle()
        } else {
            findViewById<LinearLayout>(R.id.goodsCountInputLayout)
                .setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.multiUnitInputLayout)
                .setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.inputModeToggleBtn)
                .setText(context.getString(R.string.quantity_input))

            // Only the fields for units the option has are shown, then the current number is split
            // across them.
            updateMultiUnitVisibility()
            syncFromSingleToMultiUnit()
        }
    }

    /**
     * 应用当前输入模式的界面状态
     */
    private fun applyInputModeState() {
        // Applies the loaded mode at start-up. It does the same view swap as a toggle but also
        // opens the keyboard on the entry field. It never folds mode-2 fields back, because at
        // start they carry nothing of their own.
        if (inputMode == 1) {
            findViewById<LinearLayout>(R.id.goodsCountInputLayout)
                .setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.multiUnitInputLayout)
                .setVisibility(View.GONE)
            findViewById<TextView>(R.id.inputModeToggleBtn)
                .setText(context.getString(R.string.auxiliary_input))
            showInputKeyboard(findViewById<EditText>(R.id.goodsCountEt))
        } else {
            findViewById<LinearLayout>(R.id.goodsCountInputLayout)
                .setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.multiUnitInputLayout)
                .setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.inputModeToggleBtn)
                .setText(context.getString(R.string.quantity_input))
            // The returned field belongs to the last matching unit in list order. For example, a
            // list of base, middle and container gives the container field.
            val firstVisibleEt: EditText? = updateMultiUnitVisibility()
            if (firstVisibleEt != null) {
                showInputKeyboard(firstVisibleEt)
            }
            syncFromSingleToMultiUnit()
        }

        // The mode switch is offered only when the converter finds more than one unit rate;
        // otherwise there is nothing to split across.
        val rates = UnitConverter.buildUnitRates(mOption)
        if (rates.size > 1) {
            findViewById<TextView>(R.id.inputModeToggleBtn)
                .setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.inputModeToggleBtnIcon)
                .setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.inputModeToggleBtn)
                .setVisibility(View.GONE)
            findViewById<ImageView>(R.id.inputModeToggleBtnIcon)
                .setVisibility(View.GONE)
        }
    }

    /**
     * 更新多单位输入框可见性
     */
    private fun updateMultiUnitVisibility(): EditText? {
        // All three rows are hidden first, then each listed unit type shows its own row. A null
        // list changes nothing and returns null.
        var firstVisible: EditText? = null
        val units: MutableList<MultiUnitsBean?>? = mOption!!.getUnits_list()
        if (units != null) {
            findViewById<LinearLayout>(R.id.smallUnitInputLayout)
                .setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.middleUnitInputLayout)
                .setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.bigUnitInputLayout)
                .setVisibility(View.GONE)

            for (unit in units) {
                when (unit!!.units_type) {
                    "base_units" -> {
                        findViewById<LinearLayout>(R.id.smallUnitInputLayout)
                            .setVisibility(View.VISIBLE)
                        firstVisible = findViewById<EditText>(R.id.smallUnitCountEt)
                    }

                    "middle_units" -> {
                        findViewById<LinearLayout>(R.id.middleUnitInputLayout)
                            .setVisibility(View.VISIBLE)
                        firstVisible = findViewById<EditText>(R.id.middleUnitCountEt)
                    }

                    "container_units" -> {
                        findViewById<LinearLayout>(R.id.bigUnitInputLayout)
                            .setVisibility(View.VISIBLE)
                        firstVisible = findViewById<EditText>(R.id.bigUnitCountEt)
                    }
                }
            }
        }
        return firstVisible
    }

    /**
     * 从P2多单位输入同步到P1单位数量
     */
    private fun syncFromMultiUnitToSingle() {
        // Texts are trimmed, so a field holding only spaces counts as empty.
        val smallStr: String =
            findViewById<EditText>(R.id.smallUnitCountEt).getText().toString().trim()
        val middleStr: String =
            findViewById<EditText>(R.id.middleUnitCountEt).getText().toString().trim()
        val bigStr: String =
            findViewById<EditText>(R.id.bigUnitCountEt).getText().toString().trim()

        val units: MutableList<MultiUnitsBean?>? = mOption!!.getUnits_list()
        // Without units nothing is synced, and the count field keeps its old text.
        if (units == null || units.isEmpty()) return

        var filledCount = 0
        var singleUnitType: String? = null
        var singleUnitValue: String? = null

        // Later filled fields overwrite the single type and value, but they are used only when
        // exactly one field is filled.
        if (!TextUtils.isEmpty(smallStr)) {
            filledCount++
            singleUnitType = "base_units"
            singleUnitValue = smallStr
        }
        if (!TextUtils.isEmpty(middleStr)) {
            filledCount++
            singleUnitType = "middle_units"
            singleUnitValue = middleStr
        }
        if (!TextUtils.isEmpty(bigStr)) {
            filledCount++
            singleUnitType = "container_units"
            singleUnitValue = bigStr
        }

        if (filledCount == 0) {
            // All fields empty means the count field is cleared; its stream then stores that in
            // the option.
            findViewById<EditText>(R.id.goodsCountEt).setText("")
            return
        }

        if (filledCount == 1) {
            // With one filled field its raw text moves across and the option switches to that
            // unit. If the list has no entry of that type, the unit stays unchanged. A missing
            // button returns after setUnits but before relabelling.
            findViewById<EditText>(R.id.goodsCountEt).setText(singleUnitValue)
            for (unit in units) {
                if (unit!!.units_type == singleUnitType) {
                    mOption!!.setUnits(singleUnitType)
                    val ubtn = findViewById<ManagerMultiUnitButtonNoBg?>(R.id.goodsCountUnitsBtn)
                        ?: return
                    ubtn.setText(unit.units_name)
                    break
                }
            }
        } else {
            // Several filled fields are combined in base units. For example, base "2" and middle
            // "3" with a middle rate of 6 give 2 + 18 = 20, shown with the quantity accuracy.
            val totalInSmall: Double =
                calculateTotalSmallUnits(smallStr, middleStr, bigStr)
            findViewById<EditText>(R.id.goodsCountEt)
                .setText(formatQuantityDisplay(totalInSmall))
            mOption!!.setUnits("base_units")
            val ubtn = findViewById<ManagerMultiUnitButtonNoBg?>(R.id.goodsCountUnitsBtn)
            if (ubtn != null) {
                ubtn.setText(mOption!!.getBase_units())
            }
        }
    }

    /**
     * 从单位数量同步到P2多单位输入框
     */
    private fun syncFromSingleToMultiUnit() {
        // The field text is only tested for emptiness; the split itself comes from the option
        // through UnitConverter, so the option must already hold the current number.
        val countStr: String = findViewById<EditText>(R.id.goodsCountEt).getText().toString()
        // Clear all fields first so units with zero value don't stay stale
        findViewById<EditText>(R.id.smallUnitCountEt).setText("")
        // Clearing these fields also reaches the mode-2 handlers when inputMode is 2, after the
        // debounce.
        findViewById<EditText>(R.id.middleUnitCountEt).setText("")
        findViewById<EditText>(R.id.bigUnitCountEt).setText("")
        // An empty count leaves all three fields blank.
        if (TextUtils.isEmpty(countStr)) {
            return
        }

        val splitValues: Map<String, Double> =
            UnitConverter.splitIntoUnits(mOption!!)

        // Only positive parts are written; a missing or zero part leaves its field blank.
        val small: Double? = splitValues.get("base_units")
        if (small != null && small > 0) {
            findViewById<EditText>(R.id.smallUnitCountEt)
                .setText(formatQuantityDisplay(small))
        }

        val middle: Double? = splitValues.get("middle_units")
        if (middle != null && middle > 0) {
            findViewById<EditText>(R.id.middleUnitCountEt)
                .setText(formatQuantityDisplay(middle))
        }

        val big: Double? = splitValues.get("container_units")
        if (big != null && big > 0) {
            findViewById<EditText>(R.id.bigUnitCountEt)
                .setText(formatQuantityDisplay(big))
        }
    }

    /**
     * P2->P1 刷新界面数据：商品数量 + 单位按钮 + 价格单位标签
     */
    private fun syncToSingleModeUI(isChangeUnit: Boolean) {
        // Writes the option's number and unit back into the hidden single-mode views, so switching
        // back shows current values. The count setText also passes through the quantity stream.
        findViewById<EditText>(R.id.goodsCountEt).setText(mOption!!.getNumber())
        val unitsChangeBtn: ManagerMultiUnitButtonNoBg? =
            findViewById<ManagerMultiUnitButtonNoBg?>(R.id.goodsCountUnitsBtn)
        if (unitsChangeBtn != null) {
            unitsChangeBtn.setText(mOption!!.getUnitName())
        }
        findViewById<TextView>(R.id.priceUnitsTv).setText("/" + mOption!!.getUnitName())
        // A unit change clears isEditPrice, so the price is rewritten for the new unit. Without a
        // unit change, a user-typed price is kept.
        if (isChangeUnit) {
            resetEditPrice()
        }
        if (!isEditPrice) {
            findViewById<EditText>(R.id.priceEt)
                .setText(mOption!!.getManagerViewShowPrice())
        }
    }

    /**
     * 从多个单位输入框计算总量（转换为最小单位值）
     */
    private fun calculateTotalSmallUnits(
        smallCount: String,
        middleCount: String,
        bigCount: String
    ): Double {
        // Base units count as entered. Middle units are multiplied by getBase2middle_unit_rate
        // only when the option has a middle unit, and container units by getConversion_number only
        // when it has a container unit. Empty, negative or unparsable entries add nothing.
        // Example: base "4", middle "2" at rate 10 and container "1" at 50 give 4 + 20 + 50 = 74.
        var total = 0.0
        if (!TextUtils.isEmpty(smallCount) && isValidNumber(smallCount)) {
            total += NumberFormatUtils.toDouble(smallCount).toDouble()
        }
        if (!TextUtils.isEmpty(middleCount) && isValidNumber(middleCount) && !TextUtils.isEmpty(
                mOption!!.getMiddle_units()
            )
        ) {
            val middleToSmallRatio: Double =
                NumberFormatUtils.toDouble(mOption!!.getBase2middle_unit_rate())
            total += NumberFormatUtils.multiply(NumberFormatUtils.toDouble(middleCount), middleToSmallRatio)
        }
        if (!TextUtils.isEmpty(bigCount) && isValidNumber(bigCount) && !TextUtils.isEmpty(
                mOption!!.getContainer_units()
            )
        ) {
            val bigToSmallRatio: Double = NumberFormatUtils.toDouble(mOption!!.getConversion_number())
            total += NumberFormatUtils.multiply(NumberFormatUtils.toDouble(bigCount), bigToSmallRatio)
        }
        return total
    }

    /**
     * 从P2输入同步数据到mOption
     */
    private fun calculateTotalFromMultiUnit() {
        val smallStr: String =
            findViewById<EditText>(R.id.smallUnitCountEt).getText().toString()
        val middleStr: String =
            findViewById<EditText>(R.id.middleUnitCountEt).getText().toString()
        val bigStr: String =
            findViewById<EditText>(R.id.bigUnitCountEt).getText().toString()

        val total: Double =
            calculateTotalSmallUnits(smallStr, middleStr, bigStr)
        // The previous unit is kept so syncToSingleModeUI can tell whether the unit changed.
        val oldUnits: String? = mOption!!.getUnits()

        // 规则：仅一个单位有输入时使用该单位；否则回退到base_units
        val units: MutableList<MultiUnitsBean?>? = mOption!!.getUnits_list()
        // With a null or empty unit list the option is left untouched, but the single-mode views
        // are still refreshed from it.
        if (units != null && !units.isEmpty()) {
            if (!TextUtils.isEmpty(bigStr) && TextUtils.isEmpty(middleStr) && TextUtils.isEmpty(
                    smallStr
                )
            ) {
                // Exactly one filled field keeps its own unit and raw text, e.g. middle "3"
                // becomes middle_units with number "3".
                mOption!!.setUnits("container_units")
                mOption!!.setNumber(bigStr)
            } else if (!TextUtils.isEmpty(middleStr) && TextUtils.isEmpty(bigStr) && TextUtils.isEmpty(
                    smallStr
                )
            ) {
                mOption!!.setUnits("middle_units")
                mOption!!.setNumber(middleStr)
            } else if (!TextUtils.isEmpty(smallStr) && TextUtils.isEmpty(middleStr) && TextUtils.isEmpty(
                    bigStr
                )
            ) {
                mOption!!.setUnits("base_units")
                mOption!!.setNumber(smallStr)
            } else {
                // Two or more filled fields, or none at all, fall back to base units with the
                // summed total as text. For example, 74 becomes "74.0", and all-empty fields
                // become "0.0".
                mOption!!.setUnits("base_units")
                mOption!!.setNumber(total.toString())
            }
        }

        syncToSingleModeUI(oldUnits != mOption!!.getUnits())
    }

    /**
     * 显示输入框键盘
     */
    private fun showInputKeyboard(editText: EditText) {
        // Posted with a 100 ms delay on the field, so the keyboard is shown after the current
        // setup code has returned, not during it.
        editText.postDelayed(Runnable {
            findViewById<DHBKeyBoardView>(R.id.keyBoardView).show(editText)
        }, 100)
    }

    /**
     * 格式化数量显示
     * Format quantity display
     */
    private fun formatQuantityDisplay(value: Double): String {
        // Rounds to the app-wide quantity accuracy, the same precision the input filters allow, so
        // shown split values can be typed back unchanged.
        val formatDigits: Int = DecimalFormatUtils.getQuantitativeAccuracy()
        return NumberFormatUtils.numberRound(value, formatDigits)
    }

    /**
     * 验证是否为合法数字
     */
    private fun isValidNumber(input: String): Boolean {
        // Empty, unparsable or negative text is rejected: "2.5" passes, while "-1" and "abc" do
        // not.
        if (TextUtils.isEmpty(input)) return false
        try {
            val value: Double = java.lang.Double.parseDouble(input)
            return value >= 0
        } catch (e: NumberFormatException) {
            return false
        }
    }

    /**
     * 助手数量显示
     * Helper quantity display
     */
    private fun bindHelperQuantityDisplay() {
        // A null number is shown as "0", so the helper text always has a quantity to convert.
        val quantity = mOption!!.getNumber()
        val number = if (quantity != null) quantity else "0"
        val helperText: String =
            UnitConverter.getHelperQuantityText(mOption, number)

        val label: String?
        if (helperText.length > 0) {
            if (inputMode == 1) {
                label = context.getString(R.string.helper_quantity_label, helperText)
            } else {
                label = context.getString(R.string.order_quantity_label, helperText)
            }
            findViewById<TextView>(R.id.goodsCountTv).setText(label)
            findViewById<TextView>(R.id.goodsCountTv).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.goodsCountTv).setVisibility(View.GONE)
        }
    }

    companion object {
        /**
         * All five text streams wait this long after the last change before acting. Changes set
         * from code pass through the same delay, so the option lags the fields by up to 200 ms.
         */
        const val DEBOUNCE_MILLIS: Long = 200
    }
}
