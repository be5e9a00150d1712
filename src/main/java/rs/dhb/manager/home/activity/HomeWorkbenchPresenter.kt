/*
 * Loads the account info and then the workbench groups for the home fragment, and refreshes the
 * fragment's badges and view from them. The account stream stores its result in SessionState, or
 * null on error, and in doFinally starts the group load, so groups load after the account request
 * whether it succeeded or failed. The group stream replaces workbenchGroups and then calls
 * showWorkbenchGroups, applyManagerRole and refreshWorkbench. workbenchGroups is the shared state
 * read by the badge updates and by MWorkbenchVM.
 */
package rs.dhb.manager.home.activity

import app.session.SessionState
import app.workbench.WorkbenchNavigator
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.response.AccountInfo
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.Utils.ItemKeyHelper
import rs.dhb.manager.business.workbench.viewmodel.MWorkbenchVM

internal class HomeWorkbenchPresenter(
    val mNewHomeFragment: MNewHomeFragment
) {
    /**
     * updateWorkbenchGroups refills this list in place with clear and addAll, so the same list
     * instance is passed to MWorkbenchVM.
     */
    var workbenchGroups: MutableList<WorkbenchGroupItem> = mutableListOf()

    fun loadAccountInfo() {
        fetchAccountInfo()
            .bindToLifecycle(mNewHomeFragment)
            .subscribe({ info ->
                onAccountInfoLoaded(info)
            }, { e1 ->
                onAccountInfoLoadError(e1)
            })
    }

    fun loadWorkbenchGroups() {
        fetchWorkbenchGroups()
            .bindToLifecycle(mNewHomeFragment)
            .subscribe({ list ->
                onGroupsSubscribed(list)
            }, { e1 ->
                onGroupsSubscribeError(e1)
            })
    }

    private fun fetchAccountInfo() = ApiClient.workbenchApi.getAccountInfo().convertOnMainThread()
        .doOnNext { accountInfo ->
            SessionState.accountInfo = accountInfo
        }
        .doOnError { e1 ->
            SessionState.accountInfo = null
            e1.printStackTrace()
        }
        .doFinally {
            // doFinally runs after success, error or disposal, so the group load starts in each of
            // these cases.
            loadWorkbenchGroups()
        }

    /**
     * map runs updateWorkbenchGroups before doOnNext, so workbenchGroups is already replaced when
     * onGroupsFetched runs.
     */
    private fun fetchWorkbenchGroups() = ApiClient.workbenchApi.getCommonItems().convertOnMainThread()
        .map { list ->
            updateWorkbenchGroups(list)
        }
        .doOnNext { list ->
            onGroupsFetched(list)
        }
        .doOnError { e1 ->
            onGroupsFetchError(e1)
        }

    fun showWorkbenchGroups() {
        // Order badges are set first. MWorkbenchVM then loads counts for the same list and
        // refreshes the view again in its callback.
        updateOrderBadges()
        mNewHomeFragment.requireActivity()
            .let { activity ->
                MWorkbenchVM.loadBadgeCounts(activity, workbenchGroups) {
                    mNewHomeFragment.refreshWorkbench()
                }
            }
    }

    /** 更新各类待处理订单数量 */
    private fun updateOrderBadges() {
        val orderItems = workbenchGroups
            .mapNotNull { it.items }
            .flatten()
            .filter {
                // Keys are normalised with ItemKeyHelper.addLeadingSlash before they are compared
                // with the four order list keys below.
                val key = ItemKeyHelper.addLeadingSlash(it.key)
                key in listOf(
                    "/m/order/orderlist/status/pending",
                    "/m/order/orderlist/status/stock_up",
                    "/m/order/orderlist/status/shipped",
                    "/m/order/orderlist/pay_status/wait"
                )
            }
        orderItems.forEach {
            // For matched items, the badge shows the item's count.
            it.badge = it.count
        }
        mNewHomeFragment.refreshWorkbench()
    }

    private fun updateWorkbenchGroups(list: List<WorkbenchGroupItem>): List<WorkbenchGroupItem> {
        workbenchGroups.clear()
        // Groups with null or empty items are dropped before filterWorkbenchItems runs, so a group
        // can still end up empty after filtering.
        workbenchGroups.addAll(list.filterNot { it.items.isNullOrEmpty() })

        workbenchGroups.forEach { group ->
            group.items?.let {
                group.items = WorkbenchNavigator.filterWorkbenchItems(it)
            }
        }
        return workbenchGroups
    }

    private fun onGroupsFetched(list: List<WorkbenchGroupItem>) {
        showWorkbenchGroups()
        mNewHomeFragment.applyManagerRole()
        mNewHomeFragment.refreshWorkbench()
    }

    private fun onGroupsFetchError(e1: Throwable) {
        e1.printStackTrace()
        // On a fetch error, map never ran, so workbenchGroups keeps its earlier contents and the
        // refresh redraws those.
        mNewHomeFragment.refreshWorkbench()
    }

    /**
     * The subscriber handlers are empty because all work happens upstream in doOnNext and
     * doOnError.
     */
    private fun onAccountInfoLoaded(info: AccountInfo?) {
    }

    private fun onAccountInfoLoadError(e1: Throwable) {
    }

    private fun onGroupsSubscribed(list: List<WorkbenchGroupItem>) {
    }

    private fun onGroupsSubscribeError(e1: Throwable) {
    }

}
