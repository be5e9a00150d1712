/*
 * setContentView puts the page layout below a shared title bar, looks up the bar's views, and then
 * calls initData followed by initView. Subclass setup therefore runs inside setContentView.
 * setPageTitle, setRightAction and initTitleBar use lateinit views, so they work only after
 * setContentView has run.
 */
package rs.dhb.manager.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBActivity

/**
 * 带标题栏的管理端页面基类：setContentView 把页面布局放在标题栏（返回、标题、右侧文字按钮）
 * 之下，然后依次调用 initData、initView。返回按钮走 onBackPressed。
 */
abstract class MNewBaseActivity : DHBActivity() {

    private lateinit var backView: View
    private lateinit var titleTv: TextView
    private lateinit var rightTv: TextView

    val activity: Activity
        get() = this

    abstract fun initData()

    abstract fun initView()

    /**
     * Each call builds a new root and runs initData and initView again.
     */
    override fun setContentView(layoutResID: Int) {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val inflater = LayoutInflater.from(this)
        root.addView(inflater.inflate(R.layout.common_base_title_view_single, root, false))
        // Inflating straight into root adds the page below the title bar, which was added first.
        inflater.inflate(layoutResID, root, true)
        super.setContentView(root)

        backView = findViewById(R.id.mBaseBackIv)
        titleTv = findViewById(R.id.mBaseTitleTv)
        rightTv = findViewById(R.id.mBaseRightTv)
        // The back button behaves the same as the system back key.
        backView.setOnClickListener { onBackPressed() }

        initData()
        initView()
    }

    fun setPageTitle(title: String) {
        titleTv.text = title
    }

    fun setPageTitle(titleRes: Int) {
        titleTv.setText(titleRes)
    }

    /**
     * 不能用返回离开的页面调用：隐藏标题栏的返回按钮
     */
    fun initTitleBar() {
        backView.visibility = View.INVISIBLE
    }

    /**
     * Each call replaces the text and the action, and shows the button.
     */
    fun setRightAction(text: String, action: () -> Unit) {
        rightTv.text = text
        rightTv.visibility = View.VISIBLE
        rightTv.setOnClickListener { action() }
    }
}
