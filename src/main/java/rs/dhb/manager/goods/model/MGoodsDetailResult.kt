/*
 * An empty result holder with one nested, empty price-combination type.
 */
package rs.dhb.manager.goods.model

class MGoodsDetailResult {
    class MGoodsPriceCombined
}
