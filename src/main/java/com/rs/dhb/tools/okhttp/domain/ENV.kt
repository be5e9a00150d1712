/*
 * Four environment constants, used by their lower-case enum names.
 */
package com.rs.dhb.tools.okhttp.domain

/**
 * 服务环境
 */
enum class ENV {
    test, demo, online, gray
}
