package rs.dhb.manager.order.model

/**
 * Order states of the out-stock screens: the code sent as status and the label shown. Listed in
 * the order OrderStatusChooseDialog shows them; ALL means no status filter.
 */
enum class OrderStatusEnum(val status: String, val statusName: String) {
    /**
     * ALL sends an empty status. Moving a constant moves it in the dialog list.
     */
    ALL("", "全部"),
    STOCK_UP("stock_up", "待出库"),
    PART_STOCK("part_stock", "部分出库"),
    SHIPPED("shipped", "待发货"),
    FINISHED("finished", "已收货"),
    FORCEDONE("forcedone", "强制完成"),
    CANCELLED("cancelled", "已取消")
}
