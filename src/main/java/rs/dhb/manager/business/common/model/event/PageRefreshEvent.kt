package rs.dhb.manager.business.common.model.event

/**
 * EventBus event asking the screen of [page] to reload its data.
 */
class PageRefreshEvent(val page: Page) {

    enum class Page {
        InboundOrder,
        OutStockList,
        OutStockDetail,
        SHIPPING_LIST,
        TEMPLATE_LIST,
        TEMPLATE_BODY_FIELD_SEL,
        TEMPLATE_BODY_FIELD_SORT,
        WORKBENCH_SETTING
    }

    /**
     * Returns the same value as page.
     */
    fun a(): Page = page
}
