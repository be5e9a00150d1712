/*
 * Holds an order's out-stock detail in three nested parts: OrderInfo, ClientInfo, and a list of
 * Stock groups, where each group is a warehouse name with its Goods lines. Every Goods line
 * carries its order ids, extra columns and can_out_stock_arr, which is a list of warehouse id and
 * name pairs. The camelCase fields willOutStockID, willOutStockName, willOutStockNum and batchNum
 * sit beside the snake_case fields and are all nullable strings.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 订单出库详情：订单信息、客户信息和待出库商品
 */
class OutStockDetailModel {
    var order_info: OrderInfo? = null
    var client_info: ClientInfo? = null
    var stock_list: List<Stock>? = null

    class OrderInfo {
        var orders_num: String? = null
        var create_date: String? = null
        var order_staff_name: String? = null
        var distrib_mode: String? = null
        var remark: String? = null
        var internal_comtion: String? = null
        /**
         * Tags are plain strings, not option objects, and the list may be null.
         */
        var tags: List<String>? = null
    }

    class ClientInfo {
        var client_name: String? = null
        var contact: String? = null
        var area_name: String? = null
        var order_address: String? = null
        var tags: List<String>? = null
    }

    class Stock {
        var stock_name: String? = null
        /**
         * Goods lines are grouped under the warehouse named in stock_name; an empty group has a
         * null or empty list.
         */
        var goods_list: List<Goods>? = null

        class Goods {
            var orders_id: String? = null
            var goods_name: String? = null
            var orders_list_id: String? = null
            var order_stock_id: String? = null
            /** 切换后的出库仓库 */
            var willOutStockID: String? = null
            var willOutStockName: String? = null
            var willOutStockNum: String? = null
            var batchNum: String? = null
            var columns: List<ColumnFieldModel>? = null
            /**
             * Each entry is a warehouse id and name pair; the list is null when it is unset.
             */
            var can_out_stock_arr: List<CanOutStockArr>? = null

            class CanOutStockArr {
                var stock_id: String? = null
                var stock_name: String? = null
            }
        }
    }
}
