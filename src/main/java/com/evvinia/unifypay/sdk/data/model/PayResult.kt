package com.evvinia.unifypay.sdk.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Answer of a unified-pay pay / trade query. Travels between the SDK screens as a Parcelable
 * extra. PaymentLauncher reads the trade id as orderId and the message as trxErrmsg.
 */
class PayResult() : Parcelable {
    var trxStatus: String? = null
    var payInfo: String? = null
    var trxId: String? = null
    var errMsg: String? = null

    /**
     * orderId and trxErrmsg are read-only aliases of trxId and errMsg. They are not parcelled on
     * their own.
     */
    val orderId: String?
        get() = trxId

    val trxErrmsg: String?
        get() = errMsg

    /**
     * Reads in exactly the order writeToParcel writes, so any change must be made to both.
     */
    constructor(parcel: Parcel) : this() {
        trxStatus = parcel.readString()
        payInfo = parcel.readString()
        trxId = parcel.readString()
        errMsg = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(trxStatus)
        dest.writeString(payInfo)
        dest.writeString(trxId)
        dest.writeString(errMsg)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayResult> = object : Parcelable.Creator<PayResult> {
            override fun createFromParcel(source: Parcel): PayResult = PayResult(source)

            override fun newArray(size: Int): Array<PayResult?> = arrayOfNulls(size)
        }
    }
}
