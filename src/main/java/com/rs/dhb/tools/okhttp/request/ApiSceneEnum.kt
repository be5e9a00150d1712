package com.rs.dhb.tools.okhttp.request

/**
 * Which column-config endpoint a table uses; passed between screens by its enum name.
 */
enum class ApiSceneEnum {
    COMMON,
    INBOUND_LIST,
    INBOUND_GOODS,
    ONLINE_GOODS;

    companion object {
        /**
         * Matches the exact enum name. Null or an unknown key gives null instead of throwing like
         * valueOf.
         */
        fun fromKey(key: String?): ApiSceneEnum? = values().firstOrNull { it.name == key }
    }
}
