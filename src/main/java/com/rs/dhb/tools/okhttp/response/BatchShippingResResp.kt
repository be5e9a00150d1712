package com.rs.dhb.tools.okhttp.response

/**
 * 批量发货结果（WarehouseApi.batchShipping）
 */
class BatchShippingResResp
