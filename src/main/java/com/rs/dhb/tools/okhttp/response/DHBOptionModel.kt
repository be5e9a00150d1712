package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

/**
 * 通用选项：valueUp 为提交值，text 为显示文字
 */
class DHBOptionModel(
    var valueUp: String? = null,
    var text: String = ""
) : Serializable
