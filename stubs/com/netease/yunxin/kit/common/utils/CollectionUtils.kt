// Stand-in for NetEase yunxin kit common (not served by the registry): only the members this app calls.
package com.netease.yunxin.kit.common.utils

import kotlin.text.toIntOrNull as parseIntOrNull

/** Removes every element matching [predicate]; true when any was removed. */
fun <T> MutableCollection<T>.removeWhen(predicate: (T) -> Boolean): Boolean = removeAll(predicate)

/** Null for a null or non-numeric string. */
fun String?.toIntOrNull(): Int? = this?.parseIntOrNull()
