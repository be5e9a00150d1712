/*
 * Stand-in ordering service, continued (see StandInServer.kt): the me screen, messages, about, WeChat bind and push.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.meLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.meRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()
