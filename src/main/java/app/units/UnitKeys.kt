/*
 * String keys naming the base, middle and container unit fields.
 */
package app.units

/**
 * 单位字段键集中管理
 */
object UnitKeys {
    const val BASE = "base_units"
    const val MIDDLE = "middle_units"
    const val CONTAINER = "container_units"
}
