/*
 * Base scan screen that turns each barcode, whether from the scanner broadcast or the input box,
 * into a fresh result fragment in scanResultContainer. The fragment receives the barcode and this
 * activity as its listener. On onFailed the message is toasted and the fragment removed; on
 * onFinished it is simply removed. Subclasses supply the fragment and may override the view lookup
 * and cache hooks.
 */
package rs.dhb.manager.business.scan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBActivity
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.Utils.BroadcastUtils

/**
 * 扫码页基类：条码来自扫码枪广播或手动输入，每个条码交给子类给出的结果页（myFragment）处理；
 * 结果页报告失败时提示，处理完成后移除，等待下一个条码
 */
abstract class DHBScanActivity : DHBActivity(), OnResultFragStateListener {

    /** 每次读取都新建一个结果页 */
    abstract val myFragment: DHBScanResultFragment

    private val scanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast that parses to no barcode is ignored.
            intent?.let { BroadcastUtils.parseScanResult(it) }?.let { onBarcode(it) }
        }
    }

    open fun clearViewCache() {}

    open fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dhb_scan)
        findCachedViewById(R.id.tvBack)?.setOnClickListener { finish() }
        // etBarcode must exist: unlike the optional buttons, this cast has no null fallback.
        val input = findCachedViewById(R.id.etBarcode) as EditText
        findCachedViewById(R.id.tvConfirm)?.setOnClickListener { submitInput(input) }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitInput(input)
                true
            } else false
        }
        BroadcastUtils.registerScanReceiver(this, scanReceiver)
    }

    private fun submitInput(input: EditText) {
        val code = input.text.toString().trim()
        // Blank input is ignored; otherwise the box is cleared before the barcode is handled,
        // ready for the next entry.
        if (code.isNotEmpty()) {
            input.setText(null)
            onBarcode(code)
        }
    }

    private fun onBarcode(barcode: String) {
        val fragment = myFragment
        fragment.barCode = barcode
        fragment.listener = this
        // replace drops any result still showing, so a new barcode takes over from an unfinished
        // one; commitAllowingStateLoss lets scans that arrive after onSaveInstanceState still
        // commit.
        supportFragmentManager.beginTransaction()
            .replace(R.id.scanResultContainer, fragment)
            .commitAllowingStateLoss()
    }

    private fun removeResultFragment() {
        supportFragmentManager.findFragmentById(R.id.scanResultContainer)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    override fun onFailed(msg: String) {
        ToastUtil.show(this, msg)
        removeResultFragment()
    }

    override fun onFinished() {
        removeResultFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(scanReceiver)
        clearViewCache()
    }
}
