/*
 * Holds the selection state for editing one workbench group and loads the full catalog of items
 * for the picker. The fragment must be assigned before loadData runs, because loadData shows its
 * dialog and binds its subscription to it. loadData fills allFunData and reports the outcome
 * through loadDataLiveData. addItem and removeItem change the current group's list and the flat
 * allItemsSelected list together, and isSelected checks the flat list by key.
 */
package rs.dhb.manager.business.workbench.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem.WorkbenchItem
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.rxjava3.core.Observable
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.workbench.fragment.MWorkbenchItemSettingFragment
import app.workbench.WorkbenchNavigator

class MWorkbenchItemSettingVM : ViewModel() {
    lateinit var fragment: MWorkbenchItemSettingFragment

    var currentGroupItem: WorkbenchGroupItem? = null
    /**
     * Returns the group's own list, so edits here change the group directly; with no current
     * group, each read gives a new empty list that nothing keeps.
     */
    val curSetGroupItems: MutableList<WorkbenchItem>
        get() = currentGroupItem?.items ?: arrayListOf()

    val loadDataLiveData = MutableLiveData<Boolean>()

    val allItemsSelected: MutableList<WorkbenchItem> = mutableListOf()
    val allFunData: MutableList<WorkbenchGroupItem> = mutableListOf()
    fun addItem(item: WorkbenchItem) {
        curSetGroupItems.add(item)
        allItemsSelected.add(item)
    }

    /**
     * position must be a valid index into curSetGroupItems; allItemsSelected drops the first equal
     * element, while isSelected matches on key.
     */
    fun removeItem(position: Int) {
        val item = curSetGroupItems[position]
        curSetGroupItems.removeAt(position)
        allItemsSelected.remove(item)
    }

    fun isSelected(item: WorkbenchItem): Boolean {
        return allItemsSelected.any { it.key == item.key }
    }

    @SuppressLint("CheckResult")
    fun loadData() {
        LoadingDialog.show(fragment.requireActivity(), "加载中...")
        val map = ApiClient.workbenchApi.getCommonItems().convertResponse().map { groupItems ->
            groupItems.forEach { item ->
                item.items?.let { item.items = WorkbenchNavigator.filterWorkbenchItems(it) }
            }
            groupItems
        }
        val allApps = ApiClient.workbenchApi.getAllItems().convertResponse()

        // zip emits only after both requests have answered; on success allFunData is replaced with
        // the full item list.
        Observable.zip(map, allApps) { t1, allItems ->
            allFunData.clear()
            allFunData.addAll(allItems)
        }.bindSubscribeOnMainLifecycle(fragment).subscribe({
            LoadingDialog.dismiss()
            loadDataLiveData.value = true
        }, {
            // Both paths dismiss the dialog, and false tells observers that the load failed.
            LoadingDialog.dismiss()
            loadDataLiveData.value = false
            ErrorReporter.logError(it)
        })
    }
}
