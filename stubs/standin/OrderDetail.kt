/*
 * Stand-in ordering service, continued (see StandInServer.kt): the order detail and its actions.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.orderDetailLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.orderDetailRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()
