/*
 * Takes the has-next flag and the next page id from the subclass's BaseData. When that is null, it
 * falls back to the shared companion defaults.
 */
package rs.dhb.manager.base

import rs.dhb.manager.basemodel.BaseData

abstract class MStandardFlowRefershActivity : MBaseRefershActivity() {

    abstract fun getBaseData(): BaseData?

    override fun provideHasNextPage(): Int {
        return getBaseData()?.hasNextPage ?: firstPage
    }

    override fun providePageId(): Int {
        return getBaseData()?.lastPageId ?: lastPageId
    }
}
