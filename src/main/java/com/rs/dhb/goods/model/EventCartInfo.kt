package com.rs.dhb.goods.model

/**
 * Event bus event: the cached buyer cart totals changed.
 */
class EventCartInfo
