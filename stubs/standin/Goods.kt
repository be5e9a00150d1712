/*
 * Stand-in ordering service, continued (see StandInServer.kt): the manager's goods calls.
 */
package standin

import com.google.gson.JsonObject

internal fun StandInServer.goodsLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()
