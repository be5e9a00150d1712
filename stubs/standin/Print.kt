/*
 * Stand-in ordering service, continued (see StandInServer.kt): print data, preview pages and print templates (GraphQL).
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.printLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.printRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()
