/*
 * Stand-in ordering service, continued (see StandInServer.kt): the warehouse documents: inbound, outbound, stock goods and column setup.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.warehouseLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.warehouseRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()
