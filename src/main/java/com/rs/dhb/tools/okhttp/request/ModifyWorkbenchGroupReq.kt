package com.rs.dhb.tools.okhttp.request

import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem

/**
 * Body of WorkbenchApi.modifyCommonItemGroup: the named workbench groups in display order.
 */
class ModifyWorkbenchGroupReq(
    var groups: List<WorkbenchGroupItem>? = null
)
