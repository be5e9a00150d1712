/*
 * Base class for bottom sheets. onCreateView inflates getImpLayoutId(), and onViewCreated then
 * calls initView followed by initData. onStart hands the sheet's BottomSheetBehavior to
 * configBehavior each time the dialog starts, and onDismiss forwards to the DialogListener. The
 * listener is a plain field, not part of the arguments, so a recreated fragment has none until it
 * is set again.
 */
package rs.dhb.manager.business.common.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹窗基类：子类给出布局，在 initView / initData 中绑定；弹窗显示时可调整 BottomSheetBehavior，
 * 关闭时通知 DialogListener
 */
abstract class DHBBottomSheetFragment : BottomSheetDialogFragment() {

    interface DialogListener {
        fun onDismiss(dialogFragment: DHBBottomSheetFragment, dialog: DialogInterface?)
    }

    private var dialogListener: DialogListener? = null

    abstract fun getImpLayoutId(): Int

    abstract fun initView(rootView: View)

    open fun initData() {}

    /**
     * Called from onStart, which can run more than once, so an override should be safe to repeat.
     */
    open fun configBehavior(behavior: BottomSheetBehavior<*>) {}

    fun setDialogListener(listener: DialogListener?) {
        dialogListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getImpLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    override fun onStart() {
        // The dialog exists by onStart, so its behavior can be read. A dialog that is not a
        // BottomSheetDialog skips configBehavior.
        super.onStart()
        (dialog as? BottomSheetDialog)?.let { configBehavior(it.behavior) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal with the same dialog; with no listener it does nothing.
        dialogListener?.onDismiss(this, dialog)
    }
}
