/*
 * Stand-in ordering service, continued (see StandInServer.kt): the manager's customers calls.
 */
package standin

import com.google.gson.JsonObject

internal fun StandInServer.customersLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()
