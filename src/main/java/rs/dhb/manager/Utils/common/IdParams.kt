package rs.dhb.manager.Utils.common

/**
 * 接口的 id 列表参数：去掉 null 与空串
 */
fun List<String?>.toIdParam(): List<String> = filterNot { it.isNullOrEmpty() }.map { it!! }
