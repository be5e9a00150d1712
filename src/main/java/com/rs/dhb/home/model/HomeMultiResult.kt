package com.rs.dhb.home.model

/**
 * Home page multi-section answer; Advert is one advertising banner.
 */
class HomeMultiResult {
    class HomeMultiData {
        /**
         * Declares no fields; showAdvertBitmap receives it with a bitmap.
         */
        class Advert
    }
}
