/*
 * Declares one static method, dispatchClick, whose body is empty, so calling it has no effect.
 */
package rs.dhb.manager.dialog;

import com.hjq.base.BaseDialog;

public final class MessageDialogUtils {
    public static void dispatchClick(MessageDialog.ButtonListener listener, BaseDialog dialog) { }
}
