package com.rs.dhb.order.model

import java.io.Serializable

/**
 * Attachment files; EXtraFile is one file of a shipment.
 */
class ExtraFileResult {
    /**
     * Serializable, so a list of files can be put in an Intent extra or a Bundle.
     */
    class EXtraFile : Serializable
}
