/*
 * Integer unit-size codes; middle is 3, after big, not between small and big.
 */
package rs.dhb.manager.goods.model

object OnlineUnitsType {
    /**
     *  小规格
     */
    const val UNITS_SMALL = 1

    /**
     *  大规格
     */
    const val UNITS_BIG =2
    /**
     * 中规格
     */
    const val UNITS_MIDDLE=3
}
