package com.rs.dhb.goods.model

/**
 * Outcome of a quantity increase: the new number when the check passed, otherwise 0 and the
 * message.
 */
class AddResult(
    val num: Double,
    val errorMsg: String?,
    val isAddSuccess: Boolean
)
