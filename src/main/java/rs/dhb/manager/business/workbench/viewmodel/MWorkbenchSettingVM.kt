/*
 * Loads the user's workbench groups for editing, tracks unsaved changes and saves them back.
 * loadData fills two lists: mCustomGroupList, which the screen edits, and sourceCommonItemList, a
 * snapshot of group copies with their own item lists. checkDataNotSave compares the two lists.
 * saveData sends the named groups and then their flattened items, resets the snapshot to what was
 * sent, and closes the activity.
 */
package rs.dhb.manager.business.workbench.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.request.ModifyWorkbenchGroupReq
import com.rs.dhb.tools.okhttp.request.ModifyWorkbenchItemReq
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem.WorkbenchItem
import com.rs.dhb.utils.EventBusHelper
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState
import io.reactivex.rxjava3.core.Observable
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.base.DHBViewModel
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import app.workbench.WorkbenchNavigator

class MWorkbenchSettingVM : DHBViewModel() {
    private val sourceCommonItemList: MutableList<WorkbenchGroupItem> = mutableListOf()
    val mCustomGroupList: MutableList<WorkbenchGroupItem> = mutableListOf()

    val initReq = MutableLiveData<MultiState>()

    //是否有分组编辑完保存
    fun checkDataNotSave(): Boolean {
        // A different group count, or any unequal pair at the same index, counts as unsaved; for
        // example, 3 saved groups against 4 edited ones returns true.
        if (sourceCommonItemList.size != mCustomGroupList.size) return true
        sourceCommonItemList.forEachIndexed { index, workbenchGroupItem ->
            if (workbenchGroupItem != mCustomGroupList[index]) {
                return true
            }
        }
        return false
    }

    /**
     * 加载工作台设置数据
     * 通过接口获取分组
     */
    fun loadData() {
        LoadingDialog.show(activity, "加载中...")
        val groups = ApiClient.workbenchApi.getCommonItems().convertOnMainThread()
            .map { groupItems ->
                groupItems.forEach { item ->
                    item.items?.let { item.items = WorkbenchNavigator.filterWorkbenchItems(it) }
                    // A group whose items came back null gets an empty list, so later edits can
                    // add to it.
                    item.items = item.items ?: arrayListOf()
                }
                // Groups with a null or empty name are dropped here, and saveData drops them
                // again.
                groupItems.filter { !it.name.isNullOrEmpty() }
            }
        groups.bindToLifecycle(activity!!).subscribe({
            // Each group is copied and its item list duplicated, so adding or removing items in
            // the edited groups leaves the snapshot unchanged; the item objects themselves are
            // still shared.
            val sub = it.toMutableList().map { i ->
                val temp = i.copy()
                temp.items = i.items?.toMutableList()
                temp
            }
            sourceCommonItemList.addAll(sub)
            mCustomGroupList.addAll(it)
            initReq.postValue(com.zy.multistatepage.h.d())
            LoadingDialog.dismiss()
        }, {
            LoadingDialog.dismiss()
            ErrorReporter.logError(it)
        })
    }

    /**
     * 存储当前分组和组里的成员
     */
    fun saveData() {
        LoadingDialog.show(activity, "加载中...")
        val validGroups = mutableListOf<WorkbenchGroupItem>()
        mCustomGroupList.forEach {
            if (!it.name.isNullOrEmpty()) {
                validGroups.add(it)
            }
        }
        val reqUptGroups =
            ApiClient.workbenchApi.modifyCommonItemGroup(ModifyWorkbenchGroupReq(validGroups))

        // The items of all named groups are flattened, in group order, into one request.
        val items = mutableListOf<WorkbenchItem>()
        validGroups.forEach {
            items.addAll(it.items ?: mutableListOf())
        }

        val reqUptItems = ApiClient.workbenchApi.modifyCommonItem(ModifyWorkbenchItemReq(items))
        var responses = 0
        // concat subscribes to the item update only after the group update completes.
        Observable.concat(reqUptGroups, reqUptItems).convertAndBindLifecycle(activity!!)
            .subscribe({
                // concat emits once per request; act only after the item update has answered.
                if (++responses < 2) return@subscribe
                sourceCommonItemList.clear()
                // The snapshot now holds the saved groups themselves, so later comparisons are
                // made against what was sent.
                sourceCommonItemList.addAll(validGroups)

                ToastUtil.show(DhbApplication.instance.getString(R.string.baocunchenggong_r9r))
                LoadingDialog.dismiss()
                Observable.fromCallable { }
                EventBusHelper.post(PageRefreshEvent(PageRefreshEvent.Page.WORKBENCH_SETTING))
                // Closing waits 300 ms and is skipped if the activity is already finishing or
                // destroyed.
                if (activity?.isFinishing == false && activity?.isDestroyed == false) {
                    Handler(Looper.getMainLooper()).postDelayed({ activity?.finish() }, 300)
                }
            }, {
                // On failure the snapshot is left unchanged, so checkDataNotSave still reports
                // unsaved changes.
                LoadingDialog.dismiss()
                ErrorReporter.logError(it)
            })

    }
}
