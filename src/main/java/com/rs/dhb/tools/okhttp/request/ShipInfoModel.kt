package com.rs.dhb.tools.okhttp.request

import java.io.Serializable

/**
 * Shipment info edited on the fill-ship-info screen and sent to updateShipments /
 * confirmShipments. Callers build it positionally or with two sets of argument names, hence the
 * secondary constructor.
 */
class ShipInfoModel(
    order_id: String? = null,
    ships_id: String? = null,
    expReceiveDate: String? = null,
    logisticsId: String? = null,
    logisticsName: String? = null,
    expressNum: String? = null,
    remark: String? = null
) : Serializable {
    /**
     * The parameter is order_id but the property is orders_id; callers naming the argument must
     * use order_id.
     */
    var orders_id: String? = order_id
    var ships_id: String? = ships_id
    /**
     * Filled from expReceiveDate in the primary constructor and from shipsTime in the secondary
     * one.
     */
    var ships_date: String? = expReceiveDate
    var logistics_id: String? = logisticsId
    var logistics_name: String? = logisticsName
    var express_num: String? = expressNum
    var remark: String? = remark

    /**
     * Leaves orders_id and ships_id null; only the date, logistics, express number and remark are
     * set here.
     */
    constructor(
        shipsTime: String?,
        logisticsCompany: String?,
        logisticsCompanyText: String?,
        shippingNumber: String?,
        remark: String?
    ) : this(
        expReceiveDate = shipsTime,
        logisticsId = logisticsCompany,
        logisticsName = logisticsCompanyText,
        expressNum = shippingNumber,
        remark = remark
    )
}
