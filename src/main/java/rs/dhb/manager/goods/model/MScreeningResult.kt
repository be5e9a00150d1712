package rs.dhb.manager.goods.model

/**
 * Fixed choices of the goods filter drawer.
 */
class MScreeningResult {
    /**
     * inner, so creating one needs an MScreeningResult: MScreeningResult().MScreeningData(). Both
     * lists are fixed and not loaded from the server.
     */
    inner class MScreeningData {
        /** 上下架: putaway "T" on shelf, "F" off shelf. */
        val goodsStatus: ArrayList<CommonKeyValueItem> = arrayListOf(
            CommonKeyValueItem("上架", "T"),
            CommonKeyValueItem("下架", "F")
        )

        /** 订货限制: translation "2" presale, "3" sale stopped (see OrderStatusTextBinder). */
        val orderAstrict: ArrayList<CommonKeyValueItem> = arrayListOf(
            CommonKeyValueItem("预售", "2"),
            CommonKeyValueItem("停售", "3")
        )
    }
}
