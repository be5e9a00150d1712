/*
 * Integer scene flags, where 1 means enabled and 0 means disabled.
 */
package rs.dhb.manager.order.model

object OrderSelectScene {
    const val ENABLED = 1;
    const val DISABLED = 0;
}
