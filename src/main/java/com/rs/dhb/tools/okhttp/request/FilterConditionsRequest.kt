package com.rs.dhb.tools.okhttp.request

/**
 * Body of WarehouseApi.filterOutStockList; sent empty.
 */
class FilterConditionsRequest
