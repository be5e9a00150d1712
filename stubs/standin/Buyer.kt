/*
 * Stand-in ordering service, continued (see StandInServer.kt): the buyer side and its payments.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.buyerLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.buyerRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()
