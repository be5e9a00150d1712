/*
 * Immutable event carrying one nullable business-type string, compared by that value.
 */
package rs.dhb.manager.business.common.model.event

data class OutInBoundGoodsUptEvent(val bizType: String?)
