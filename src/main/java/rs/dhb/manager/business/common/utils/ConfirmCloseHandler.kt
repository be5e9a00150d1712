/*
 * Confirm-button callback that only dismisses the confirmation popup and takes no other action.
 */
package rs.dhb.manager.business.common.utils

import rs.dhb.manager.view.popup.DHBConfirmPopup

object ConfirmCloseHandler : Function1<DHBConfirmPopup, Unit> {
    
    override fun invoke(popup: DHBConfirmPopup) {

        popup.dismiss()
    }
}
