package com.zenvidex.dhbplugin.collection;

import java.util.Collection;

/**
 * 类描述：集合判断工具
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
