/*
 * Pairs a mutable list of out-stock records with a list of logistics companies. Each record,
 * WaitToOutStock, is Parcelable by hand: the Parcel constructor reads fields in exactly the order
 * that writeToParcel writes them, and CREATOR rebuilds records on the receiving side. Adding or
 * reordering a field means changing both methods at the same position; otherwise every later field
 * is read into the wrong slot.
 */
package com.rs.dhb.tools.okhttp.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 订单的出库记录（listOutStockRecords）及可选的物流公司
 */
class OutStockDetailRecordList {
    var list: MutableList<WaitToOutStock>? = null
    var list_logistics: List<LogisticsModel>? = null

    /** 一条出库记录；作为 "expressDetail" extra 以 Parcelable 传给 MOrderExpressActivity */
    class WaitToOutStock() : Parcelable {
        var ships_id: String? = null
        var ships_num: String? = null
        var status_name: String? = null
        var ships_time: String? = null
        var ships_date: String? = null
        var logistics_id: String? = null
        var logistics_name: String? = null
        var logistics_code: String? = null
        var express_num: String? = null
        var remark: String? = null

        /** 该出库记录可做的操作（OutStockRecordActionEnum 的 code） */
        var functions: List<String>? = null

        /**
         * Reads the ten strings in write order; readString returns null wherever null was written,
         * so unset fields stay null.
         */
        constructor(parcel: Parcel) : this() {
            ships_id = parcel.readString()
            ships_num = parcel.readString()
            status_name = parcel.readString()
            ships_time = parcel.readString()
            ships_date = parcel.readString()
            logistics_id = parcel.readString()
            logistics_name = parcel.readString()
            logistics_code = parcel.readString()
            express_num = parcel.readString()
            remark = parcel.readString()
            // Pairs with writeStringList: a null list is written as a marker and read back as
            // null, and an empty list comes back empty.
            functions = parcel.createStringArrayList()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(ships_id)
            dest.writeString(ships_num)
            dest.writeString(status_name)
            dest.writeString(ships_time)
            dest.writeString(ships_date)
            dest.writeString(logistics_id)
            dest.writeString(logistics_name)
            dest.writeString(logistics_code)
            dest.writeString(express_num)
            dest.writeString(remark)
            // Must stay last, because the constructor reads functions after remark.
            dest.writeStringList(functions)
        }

        /**
         * Returns zero because no field holds a file descriptor.
         */
        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WaitToOutStock> = object : Parcelable.Creator<WaitToOutStock> {
                override fun createFromParcel(parcel: Parcel): WaitToOutStock = WaitToOutStock(parcel)

                // Only sizes the array; its slots stay null until they are filled.
                override fun newArray(size: Int): Array<WaitToOutStock?> = arrayOfNulls(size)
            }
        }
    }
}
