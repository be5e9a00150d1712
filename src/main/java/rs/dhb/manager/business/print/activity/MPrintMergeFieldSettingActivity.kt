/*
 * Edits one table-body field passed in the "mergeField" extra. It shows the default name, lets the
 * user type a new name and toggle merging, and on confirm writes both into the same Resp and
 * returns it under "mergeField" with RESULT_OK.
 */
package rs.dhb.manager.business.print.activity

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.rs.dhb.R
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import java.io.Serializable

/**
 * 表体字段合并设置：修改字段显示名称、是否与其它字段合并；确定后以 "mergeField" 返回 Resp
 */
class MPrintMergeFieldSettingActivity : MOutStockFrameActivity() {

    class Resp(
        var defaultName: String? = null,
        var newName: String? = null,
        var merge: Boolean = false,
        var key: String? = null
    ) : Serializable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_merge_field_setting)
        // A missing or wrongly typed extra falls back to an empty Resp, so the screen still opens,
        // with blank names.
        val field = intent.getSerializableExtra("mergeField") as? Resp ?: Resp()

        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvFieldNameOriginal).text = field.defaultName
        val etFieldNameNew = findViewById<EditText>(R.id.etFieldNameNew)
        etFieldNameNew.setText(field.newName)
        val cbMerge = findViewById<CheckBox>(R.id.cbMerge)
        cbMerge.isChecked = field.merge
        findViewById<TextView>(R.id.btnSure).setOnClickListener {
            val name = etFieldNameNew.text.toString().trim()
            // A blank entry restores the default name, so clearing the box resets the field; for
            // example "  " trims to empty and newName becomes defaultName.
            field.newName = if (name.isEmpty()) field.defaultName else name
            field.merge = cbMerge.isChecked
            setResult(RESULT_OK, Intent().putExtra("mergeField", field))
            finish()
        }
    }
}
