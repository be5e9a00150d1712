/*
 * Holds one process-wide integer, -1 until set, with static Java accessors.
 */
package com.zenvidex.chatuibase.b

object ChatState {
    private var state: Int = -1

    @JvmStatic
    fun setState(state: Int) {
        this.state = state
    }

    @JvmStatic
    fun getState(): Int {
        return state
    }
}
