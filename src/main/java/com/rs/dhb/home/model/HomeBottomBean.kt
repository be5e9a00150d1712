package com.rs.dhb.home.model

/**
 * Bottom section answer of the buyer home page.
 */
class HomeBottomBean {
    var data: HomeBottomData? = null

    class HomeBottomData {
        /**
         * Declares no fields; showCartPackages takes a list of these.
         */
        class CartPackage
    }
}
