/*
 * Wraps the nested MCartoption type, a Serializable class with no fields.
 */
package rs.dhb.manager.placeod.model

import java.io.Serializable

class MCartResult {
    /** Element of GoodsOrder.option_data. */
    class MCartoption : Serializable
}
