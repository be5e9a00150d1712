/*
 * Gives implementers default methods to post and cancel Runnables on one shared main-looper
 * Handler. Every post goes through postAtTime with the implementing instance as token, so
 * removeAllCallbacks clears only that instance's pending work and leaves other implementers' posts
 * queued.
 */
package com.rs.dhb.handler

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

interface MainHandler {
    fun getHandler(): Handler {
        return holder.getMainHandler()
    }

    fun post(runnable: Runnable): Boolean {
        return postDelayed(runnable, 0L)
    }

    // 以当前实例作为 token 投递，便于 removeAllCallbacks 统一移除
    fun postAtTime(runnable: Runnable, uptimeMillis: Long): Boolean {
        return holder.getMainHandler().postAtTime(runnable, this, uptimeMillis)
    }

    /**
     * Removes every pending post of this runnable, whatever token it was posted with.
     */
    fun removeCallbacks(runnable: Runnable) {
        holder.getMainHandler().removeCallbacks(runnable)
    }

    /**
     * Negative delays are clamped to zero, so postDelayed(r, -50) schedules r at the current
     * uptime.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean =
        postAtTime(runnable, SystemClock.uptimeMillis() + if (delayMillis < 0L) 0L else delayMillis)

    fun removeAllCallbacks() {
        holder.getMainHandler().removeCallbacksAndMessages(this)
    }

    class HandlerHolder private constructor() {
        fun getMainHandler(): Handler {
            return handler
        }

        companion object {
            val holder = HandlerHolder()
            private val handler = Handler(Looper.getMainLooper())
        }
    }

    companion object {
        val holder = HandlerHolder.holder
    }
}
