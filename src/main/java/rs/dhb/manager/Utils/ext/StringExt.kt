package rs.dhb.manager.Utils.ext

/**
 * 为 null 或空串时用 default，例如 "".orDefault("个") -> "个"
 */
fun String?.orDefault(default: String?): String? = if (isNullOrEmpty()) default else this
