package data.dhb.db

/**
 * Business type of a cached goods bill; stored in the biz_type column and passed between screens
 * as the "scene" extra.
 */
object BizType {
    /**
     * Stored in the biz_type column, so changing a value orphans bills already cached under it.
     */
    const val INBOUND = "inbound"
    const val OUTBOUND = "outbound"
}
