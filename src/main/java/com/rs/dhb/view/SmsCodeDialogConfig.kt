/*
 * Holds the settings for an SMS verification dialog used in a payment, with a Builder that
 * collects values through chained setters. build() checks the required fields and numeric ranges,
 * then produces the immutable-by-default data object. Constructing the data class directly skips
 * those checks.
 */
package com.rs.dhb.view

import com.rs.dhb.pay.model.PayMethodsResult
import com.zenvidex.dhbplugin.callback.NetworkCallback

/**
 * SmsCodeDialog 配置类，使用 Builder 模式构建配置
 *
 * @property payMethod 支付方式详情
 * @property transId 交易 ID
 * @property callback 回调
 * @property balance 当前余额
 * @property countdownTime 验证码倒计时时间
 * @property codeInputSize 验证码输入框长度
 * @property onDismissListener 弹窗关闭监听器
 * @property enableDrag 是否启用拖拽
 * @property customStyle 自定义样式
 * @property onResendSms 重新发送短信回调
 * @property phone 手机号
 * @property preCheckCallback 发送短信前的预检查
 */
data class SmsCodeDialogConfig(
    var transId: String,
    val payMethod: PayMethodsResult.PayMethods,
    val callback: NetworkCallback,
    val balance: Double? = null,
    val countdownTime: Long = 150L,
    val codeInputSize: Int = 6,
    var onDismissListener: android.content.DialogInterface.OnDismissListener? = null,
    val enableDrag: Boolean = false,
    val customStyle: Int? = null,
    val onResendSms: (() -> Unit)? = null,
    val phone: String? = null,
    val preCheckCallback: SmsSender? = null
) {
    /**
     * SmsCodeDialogConfig 的构建器
     */
    class Builder {
        /**
         * Empty by default, so build() fails unless setTransId is called with a non-empty value.
         */
        private var transId: String = ""
        private var payMethod: PayMethodsResult.PayMethods? = null
        private var callback: NetworkCallback? = null
        private var balance: Double? = null
        /**
         * Builder default is 10, while the constructor default is 150, so a config built without
         * setCountdownTime gets 10.
         */
        private var countdownTime: Long = 10L
        private var codeInputSize: Int = 6
        private var onDismissListener: android.content.DialogInterface.OnDismissListener? = null
        private var enableDrag: Boolean = false
        private var customStyle: Int? = null
        private var onResendSms: (() -> Unit)? = null
        private var phone: String? = null
        private var preCheckCallback: SmsSender? = null


        /**
         * Each setter uses apply, so it returns this Builder and calls can be chained.
         */
        fun setTransId(transId: String) = apply { this.transId = transId }
        fun setPayMethod(payMethod: PayMethodsResult.PayMethods) = apply { this.payMethod = payMethod }
        fun setCallback(callback: NetworkCallback) = apply { this.callback = callback }
        fun setBalance(balance: Double?) = apply { this.balance = balance }
        fun setCountdownTime(countdownTime: Long) = apply { this.countdownTime = countdownTime }
        fun setCodeInputSize(codeInputSize: Int) = apply { this.codeInputSize = codeInputSize }
        fun setOnDismissListener(onDismissListener: android.content.DialogInterface.OnDismissListener?) =
            apply { this.onDismissListener = onDismissListener }
        fun setEnableDrag(enableDrag: Boolean) = apply { this.enableDrag = enableDrag }
        fun setCustomStyle(customStyle: Int?) = apply { this.customStyle = customStyle }
        fun setOnResendSms(onResendSms: (() -> Unit)?) = apply { this.onResendSms = onResendSms }

        fun setPhone(phone: String?) = apply { this.phone = phone }
        fun setPreCheckCallback(preCheckCallback: SmsSender?) = apply { this.preCheckCallback = preCheckCallback }
        /**
         * 构建 SmsCodeDialogConfig 实例
         */
        fun build(): SmsCodeDialogConfig {
            // Checks run in this order, and the first one that fails throws
            // IllegalArgumentException with its message. For example, transId "" fails here even
            // if payMethod is also missing.
            require(transId.isNotEmpty()) { "transId不能为空" }
            requireNotNull(payMethod) { "payMethod不能为空" }
            requireNotNull(callback) { "callback不能为空" }
            // Zero or negative values are rejected. For example, setCodeInputSize(0) makes build()
            // throw.
            require(codeInputSize > 0) { "验证码长度必须大于0" }
            require(countdownTime > 0) { "倒计时时间必须大于0" }

            // The !! assertions cannot throw here, because the requireNotNull calls above already
            // rejected null for payMethod and callback.
            return SmsCodeDialogConfig(
                transId = transId,
                payMethod = payMethod!!,
                callback = callback!!,
                balance = balance,
                countdownTime = countdownTime,
                codeInputSize = codeInputSize,
                onDismissListener = onDismissListener,
                enableDrag = enableDrag,
                customStyle = customStyle,
                onResendSms = onResendSms,
                phone = phone,
                preCheckCallback = preCheckCallback
            )
        }
    }
}
