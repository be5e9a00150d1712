/*
 * Creates remark dialogs: each createDialog call returns a new XPopupRemarkDialogPresenter, typed
 * as RemarkDialogPresenter.
 */
package app.ui.dialog

import rs.dhb.manager.dialog.RemarkDialogPresenter
import rs.dhb.manager.dialog.XPopupRemarkDialogPresenter

/**
 * 备注对话框实例的创建入口。
 */
class DialogFactory {
    fun createDialog(): RemarkDialogPresenter {
        return XPopupRemarkDialogPresenter()
    }
}
