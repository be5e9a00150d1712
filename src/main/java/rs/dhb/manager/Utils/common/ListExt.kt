package rs.dhb.manager.Utils.common

/**
 * 转为 ArrayList（筛选弹窗的参数类型）；可空列表为 null 时得到 null
 */
fun <T> MutableList<T>.toArrayList(): ArrayList<T> = ArrayList(this)

/**
 * The distinct JVM name keeps the two overloads from clashing, since both erase to the same
 * signature.
 */
@JvmName("toArrayListOrNull")
fun <T> MutableList<T>?.toArrayList(): ArrayList<T>? = this?.let { ArrayList(it) }
