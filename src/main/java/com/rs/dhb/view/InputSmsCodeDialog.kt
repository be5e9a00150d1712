/*
 * Shows a bottom-sheet dialog that collects an SMS verification code for a payment, using an
 * EditText fed by a custom keyboard and a horizontal RecyclerView that draws one slot per digit.
 * newInstance builds the dialog with a config and shows it; onCreate, onCreateDialog and
 * onCreateView then read that config to pick the theme, set drag and dismiss behaviour, and fill
 * the views. Each text change rebuilds itemList, which the adapter shares, and a full-length code
 * runs an optional pre-check and then payTransConfirm. The auto-submit timer and the countdown are
 * Rx subscriptions kept in fields so they can be replaced, and both are disposed in onDestroy.
 */
package com.rs.dhb.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rs.dhb.R
import com.rs.dhb.base.adapter.SmsCodeAdapter
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.utils.ThemeHelper
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.keyboard.DHBDialogKeyBoardView
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rs.dhb.manager.Utils.MaskUtils

/**
 * The public no-arg constructor lets the framework recreate the fragment, but such an instance has
 * no config and closes itself in onCreate.
 */
class  InputSmsCodeDialog() : BottomSheetDialogFragment() {

    /**
     * Read by almost every method, so it must be set through the private constructor before any
     * lifecycle callback uses it; its own fields, such as transId, can still change later.
     */
    lateinit var config: SmsCodeDialogConfig
        private set

    private constructor(config: SmsCodeDialogConfig) : this() {
        this.config = config
    }

    private  var disposable: Disposable? = null
    var etInputPlaceHolder: EditText?=null
    var adapter: SmsCodeAdapter?=null

    private var tvCountdown: TextView?=null

    /**
     * One entry per code digit, where -1 marks an empty slot; the adapter holds this same list, so
     * it is edited in place and never reassigned.
     */
    val itemList: MutableList<Int> by lazy {
        (0 until config.codeInputSize).mapTo(mutableListOf()) { -1  }
    }

    // 倒计时订阅
    private var countdownDisposable: Disposable? = null
    /**
     * Yields an empty string when the view or its text is null.
     */
    private fun getSmsCode(): String = etInputPlaceHolder?.text?.toString() ?: ""

    companion object {

        @JvmStatic
        fun newInstance(fm: FragmentManager, config: SmsCodeDialogConfig): InputSmsCodeDialog {
            val dialog = InputSmsCodeDialog(config)
            dialog.show(fm, InputSmsCodeDialog::class.java.simpleName)
            return dialog
        }
    }

    // 刷新倒计时视图
    private fun setCountdownView(){
        // The earlier countdown is disposed first, so each call restarts the countdown from the
        // full time.
        tvCountdown?.isVisible = showCountdownView()

        countdownDisposable?.dispose()  // 只取消倒计时，不影响其他内容
        if (showCountdownView()) {
            // With countdownTime 60, take(61) lets ticks 0 to 60 through, which map to 60 down to
            // 0; the last tick shows the resend text.
            countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take((config.countdownTime + 1).toLong()) // 超过时间后自动完成
                .map{ interval -> config.countdownTime - interval }
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { remainingTime ->
                    if (remainingTime > 0){
                        tvCountdown?.text = "${remainingTime}秒后重新获取验证码"
                        tvCountdown?.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
                    }else{
                        tvCountdown?.text = "重新获取验证码"
                        tvCountdown?.setTextColor(ContextCompat.getColor(requireContext(), R.color.new_logo_text_color))
                        // The resend click is only enabled once the count reaches zero.
                        tvCountdown?.setOnClickListener {
                            // 点击后重新发送短信
                            resendSmsCode()
                        }
                    }
                }
        }
    }

    /**
     * Marks the countdown text with the alert colour and passes the actual resend to the caller.
     */
    private fun resendSmsCode() {
        // 调用重新发送短信的逻辑
        context?.let {
            tvCountdown?.setTextColor(ContextCompat.getColor(it, R.color.color_FF6645))
        }

        // 防止重复点击
        tvCountdown?.setOnClickListener(null)
        // The listener was cleared just above, so further taps do nothing until a countdown ends
        // again; nothing is sent if onResendSms is null.
        config.onResendSms?.invoke()
    }

    /**
     * The balance line appears only for the MYBANK_BALANCE pay type with a known balance.
     */
    private fun showBalanceView(): Boolean =
        config.payMethod.paytype_value == "MYBANK_BALANCE" && config.balance != null

    // 倒计时视图当前不显示
    private fun showCountdownView(): Boolean = false

    /**
     * Shows a loading dialog and posts the transaction id and entered code; the result is handled
     * by the callback object, not here.
     */
    fun payTransConfirm(): Unit {
        LoadingDialog.show(requireActivity(), getString(R.string.jiazaizhong_kh6))
        val url = C.BaseUrl

        // 支付确认

        // 添加请求参数
        val params = HashMap<String, String>().apply {
            put("skey", AppConfig.skey)
            put("trans_id", config.transId)
            put("sms_code", etInputPlaceHolder?.text.toString())
        }

        // 执行网络请求
        val requestParams = HashMap<String, String>().apply {
            put("c", "ZhongjinPayApi")
            put("a", "payTransConfirm")
            // The inner fields travel as one JSON string under "val", while "c" and "a" select the
            // server handler.
            put("val", JsonUtils.mapToJsonString(params))
        }

        // The request is posted only when the callback is an Activity or a Fragment; any other
        // type sends nothing.
        when(config.callback){
            is Activity -> ZenviDexNet.doPostWithHandleError(
                config.callback as Activity,
                url,
                2082,
                requestParams
            )
            is Fragment -> ZenviDexNet.doPostWithHandleError(
                config.callback as Fragment,
                url,
                2082,
                requestParams
            )
        }
    }

    private fun initView(view: View) {

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {dismiss() }
        val recySmsCode = view.findViewById<RecyclerView>(R.id.recySmsCode)
        etInputPlaceHolder  = view.findViewById<EditText>(R.id.etInputPlaceHolder)
        val keyBoardView = view.findViewById<DHBDialogKeyBoardView>(R.id.keyBoardView)
        val tvPay = view.findViewById<TextView>(R.id.tvPay)
        val ivPayType = view.findViewById<ImageView>(R.id.ivPayType)
        val tvPayType = view.findViewById<TextView>(R.id.tvPayType)
        val tvSmsCode = view.findViewById<TextView>(R.id.tvSmsCode)
        tvCountdown = view.findViewById<TextView>(R.id.tvCountdown)
        val tvBalance = view.findViewById<TextView>(R.id.tvBalance)

        // The masked phone is both shown in the hint text and searched for below to highlight it.
        val maskPhone: String = MaskUtils.maskPhone(config.phone)

        // 验证码发送提示
        val text =  if ( config.payMethod.paytype_value == "MYBANK_BALANCE") {
            // The balance pay type uses its own hint string.
            getString(R.string.sms_code_sent_tips2, maskPhone)
        } else {
            getString(R.string.sms_code_sent_tips, maskPhone)
        }

        val spannableString  = SpannableString(text)

        // 找到 maskPhone 在 text 中的起始位置
        val start = text.indexOf(maskPhone)
        // If the resource text does not contain the masked phone, the hint is shown without
        // highlighting.
        if (start != -1) {
            // 设置颜色
            val color = Color.parseColor("#191919")
            spannableString.setSpan(
                ForegroundColorSpan(color),
                start,
                start + maskPhone.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 设置加粗
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                start + maskPhone.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        //短信验证码提示信息
        tvSmsCode.text = spannableString

        setCountdownView()
        // Becomes null when shouldPay is not a number, and then the balance keeps the grey colour.
        val amount = config.payMethod.shouldPay.toDoubleOrNull()

        tvBalance.isVisible =  showBalanceView()
        // 显示余额，并判断余额是否足够
            tvBalance ?. let {
                // A null balance is shown as 0; for example, a balance of 12.5 shows as "12.5"
                // without exponent notation.
                it.text = getString(R.string.available_balance, "", BigDecimal(config.balance?.toString() ?: "0").toPlainString())
                // With balance 50.0 and amount 80.0 the balance is drawn in the alert colour to
                // flag that it is not enough.
                if (config.balance != null && amount != null && config.balance!! < amount) {
                    it.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FF6645))
                } else {
                    it.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
                }
            }
        // 支付金额
        tvPay.text =  config.payMethod.shouldPay
        // 支付类型
        tvPayType.text = config.payMethod.paytype
        ivPayType.setImageDrawable(ThemeHelper.getInstance().loadIcon(context, config.payMethod.imgIcon))


        // The custom keyboard writes into the EditText, and its text changes drive the digit
        // slots.
        keyBoardView.bindEditText(etInputPlaceHolder)
        keyBoardView.show(etInputPlaceHolder)

        // Caps the text at the code length, so the full-length check below fires at most once per
        // entry.
        val lengthFilter1 =  InputFilter.LengthFilter( config.codeInputSize)
        // 禁止输入小数点
        val smsCodeFilter =  InputFilter { src, _, _, _, _, _ ->
            if (null != src && src == ".") "" else null
        }

        // Replaces any filters from the layout with these two.
        etInputPlaceHolder!!.filters = arrayOf(
            lengthFilter1 , smsCodeFilter
        )

        etInputPlaceHolder!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // s 是当前输入框中的完整文本
                val currentText = s.toString()

                 // 将文本转换为 List<Int>
                 val digitList: List<Int> = currentText.toCharArray().toList().filter { it -> it.isDigit() }.map { it.digitToInt() }

                // For codeInputSize 6 and text "12", the list becomes [1, 2, -1, -1, -1, -1];
                // non-digits are dropped.
                itemList.clear()
                itemList.addAll(digitList)
                if (itemList.size < config.codeInputSize) {
                    itemList.addAll((0 until config.codeInputSize - itemList.size).map { -1 })
                }
                // The whole list is rebuilt, so the full redraw is used rather than item-level
                // updates.
                adapter?.notifyDataSetChanged()
                // Only a complete code submits; deleting a digit just refreshes the slots.
                if (s!!.length == config.codeInputSize) {
                    // A pending submit from an earlier full-length change is cancelled, so only
                    // the newest code is sent.
                    if (disposable?.isDisposed == false) {
                        disposable?.dispose()
                    }
                    // Submits 300 ms after the last digit, on the main thread.
                    disposable =
                        Observable
                            .timer( 300, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe {
                                // 预检查通过后再确认支付
                                if (config.preCheckCallback != null ) {
                                    // The pre-check decides whether to confirm; on failure a
                                    // non-empty message is shown as a toast and no payment is
                                    // sent.
                                    config.preCheckCallback?.sendSms(getSmsCode(), config.payMethod) { success, message ->
                                        if (success) {
                                            payTransConfirm()
                                        } else if (!message.isNullOrEmpty()) {
                                            ToastUtil.show(context, message)
                                        }
                                    }
                                } else    payTransConfirm()
                            }
                }
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Lays out the digit slots in a single row.
        val layoutManager = object : LinearLayoutManager(context) {}
        // 水平排列
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recySmsCode.layoutManager = layoutManager

        // The adapter gets itemList itself, so edits made in onTextChanged show after
        // notifyDataSetChanged.
        adapter =SmsCodeAdapter(requireContext(), itemList)
        recySmsCode.adapter =adapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy that the system restores has lost the payment's config and callbacks, so it closes.
        if (!::config.isInitialized) return dismissAllowingStateLoss()
        val theme = config.customStyle
        if (theme != null) {
            // A custom style from the config wins; otherwise the default bottom-sheet theme is
            // used.
            setStyle(STYLE_NORMAL, theme ?: R.style.CustomBottomSheetDialogTheme)
        }else  setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Touching outside does not close the dialog, so it closes only through the close button
        // or dismiss calls.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                BottomSheetBehavior.from(sheet).apply {
                    // Dragging is set once the sheet view exists, which is after the dialog is
                    // shown.
                    isDraggable = config.enableDrag
                }
            }
        }
        // The listener is read from config at dismiss time, so a later setOnDismissListener still
        // takes effect.
        dialog.setOnDismissListener { config.onDismissListener?.onDismiss(it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.dialog_input_sms_code, container, false)
        // Views are only bound when config exists; a recreated copy gets the bare layout.
        if (::config.isInitialized) initView(view)
        return view
    }

    // 外部动态更新事件
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        // Replaces any dismiss listener given in the config.
        config.onDismissListener = listener
    }
    fun updateSMSCode( transId:String) {
        // The new transaction id is used by the next payTransConfirm, and the countdown restarts.
        config.transId = transId
        setCountdownView()
    }

    override fun  onDestroy() {
        super.onDestroy()
        // Stops a pending auto-submit so no payment request goes out after the fragment is gone.
        disposable?.dispose() // 确保销毁时释放订阅
        countdownDisposable?.dispose() // 确保销毁时释放订阅
    }
}
