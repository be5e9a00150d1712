/*
 * Stand-in ordering service, continued (see StandInServer.kt): the order list's row actions and the returns.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.orderRowsLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.orderRowsRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()
