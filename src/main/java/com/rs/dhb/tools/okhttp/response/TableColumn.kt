package com.rs.dhb.tools.okhttp.response

/**
 * 表格列配置；show / canShow / canFixed 取 "T" 或 "F"
 */
class TableColumn {
    var key: String? = null
    var name: String? = null
    /** 以 "T:" 开头时作为名称后的提示 */
    var tips: String? = null
    /**
     * Flags are strings, so compare with "T"; null matches neither value.
     */
    var show: String? = null
    var canShow: String? = null
    var canFixed: String? = null
}
