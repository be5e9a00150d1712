package com.rs.dhb.tools.okhttp.request

import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem.WorkbenchItem

/**
 * Body of WorkbenchApi.modifyCommonItem: the items of all groups, flat and in group order.
 */
class ModifyWorkbenchItemReq(
    var items: List<WorkbenchItem>? = null
)
