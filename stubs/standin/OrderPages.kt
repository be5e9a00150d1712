/*
 * Stand-in ordering service, continued (see StandInServer.kt): an order's goods, payments, shipments and out-store.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.orderPagesLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.orderPagesRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()
