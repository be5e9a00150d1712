/*
 * Stand-in ordering service, continued (see StandInServer.kt): the manager workbench calls.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.workbenchLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.workbenchRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    "/controlConsole/commonItemV2" to { _ -> data.get("workbench") },
)
