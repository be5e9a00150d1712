/*
 * The extension fields sit under data as nullable strings, each null until set.
 */
package com.rs.dhb.order.model

/**
 * Answer of OrderManager/getIssOrderExtend.
 */
class OrderExtendResult {
    var data: DataBean? = null

    class DataBean {
        /**
         * JvmName keeps the Java accessors as getIs_passthrough_enum and setIs_passthrough_enum.
         */
        @get:JvmName("getIs_passthrough_enum")
        @set:JvmName("setIs_passthrough_enum")
        var is_passthrough_enum: String? = null
        var job_no: String? = null
        var job_task_no: String? = null
        var job_task_name: String? = null
        var bill_name: String? = null
        var income_with_tax: String? = null
        var income_with_tax_rate: String? = null
    }
}
