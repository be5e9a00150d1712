/*
 * Stand-in ordering service, continued (see StandInServer.kt): out-stock, its records, ship info, parcel tracks and shipping tickets.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.outStockLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.outStockRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()
