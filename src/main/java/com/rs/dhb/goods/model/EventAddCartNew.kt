package com.rs.dhb.goods.model

/**
 * Event bus event posted when a buyer add-to-cart request finished; error_message is empty on
 * success.
 */
class EventAddCartNew(
    @JvmField var error_message: String? = null
)
