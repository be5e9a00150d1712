package rs.dhb.manager.order.model

/**
 * Invoice of a client's last order (SynManager getLastOrderInvoice).
 */
class MLastInvoiceResult {
    /**
     * This reuses the order detail's invoice type, with the same invoice_type rule.
     */
    var data: MOrderDetailResult.MInvoiceInfo? = null
}
