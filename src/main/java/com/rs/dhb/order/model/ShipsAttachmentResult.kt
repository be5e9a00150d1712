package com.rs.dhb.order.model

/**
 * Answer of DingHuo/iss_GetShipsAttachment: attachment files keyed by ships_id.
 */
class ShipsAttachmentResult {
    /**
     * Look files up by ships_id. A shipment without an entry gives null.
     */
    var data: Map<String, List<ExtraFileResult.EXtraFile>>? = null
}
