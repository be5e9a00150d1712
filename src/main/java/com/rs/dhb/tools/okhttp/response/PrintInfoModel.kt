package com.rs.dhb.tools.okhttp.response

/**
 * 打印数据（各 print 接口的返回）
 */
class PrintInfoModel {
    /** 发给打印机的数据，Base64 编码 */
    var print_data: String? = null
}
