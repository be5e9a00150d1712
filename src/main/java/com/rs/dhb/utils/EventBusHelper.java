/*
 * Wraps the default EventBus, with checks that make repeated register and unregister calls
 * harmless.
 */
package com.rs.dhb.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 的注册、注销与发送
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        // EventBus throws if the same subscriber registers twice, so this check lets lifecycle
        // callbacks call register more than once.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
