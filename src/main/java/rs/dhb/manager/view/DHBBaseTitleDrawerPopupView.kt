/*
 * Base class for drawer popups that share a title bar: subclasses supply only a title and a
 * content layout. The common frame layout, the id of its content view and a left-margin dimension
 * are handed to DHBDrawerPopupView through overrides. initPopupContent binds the title views,
 * shows or hides the title row depending on the title, and inflates the subclass layout into
 * baseContentLL. Two listener interfaces are declared for subclasses that report a single tag
 * choice or several at once.
 */
package rs.dhb.manager.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rs.maitengtiyu.com.R
import rs.dhb.manager.goods.model.CommonKeyValueItem

/**
 * 侧滑式popupView
 *
 * 实现类继承这里，只需提供标题和内容布局即可
 */
abstract class DHBBaseTitleDrawerPopupView(context: Context) : DHBDrawerPopupView(context) {

    //页面基础UI
    private lateinit var tv_back: TextView
    private lateinit var tv_title: TextView
    private lateinit var tv_right: TextView

    private lateinit var rl_title: RelativeLayout
    private lateinit var baseContentLL: RelativeLayout
    private lateinit var parentViewLL: LinearLayout

    override fun getImplLayoutId(): Int {
        return R.layout.layout_common_m_base_title_drawer_view
    }

    override fun getRealContentViewResId(): Int {
        return R.id.parentViewLL
    }

    abstract fun getLayoutResId(): Int

    abstract fun getTitle(): String

    /**
     * getDimensionPixelSize converts the dimension resource to whole pixels, rounding it, before
     * it is returned to the parent class.
     */
    override fun getRealContentViewMarginLeft(): Int {
        return resources.getDimensionPixelSize(R.dimen.m_common_online_category_filter_margin_left)
    }

    /**
     * 布置好xml后，获取xml内的UI控件
     */
    private fun bindViews() {
        // bindViews is only called from initPopupContent, so these lateinit fields stay unset
        // until then, and reading one earlier throws.
        tv_back = findViewById(R.id.tv_back)
        tv_title = findViewById(R.id.tv_title)
        tv_right = findViewById(R.id.tv_right)

        rl_title = findViewById(R.id.rl_title)
        baseContentLL = findViewById(R.id.baseContentLL)
        parentViewLL = findViewById(R.id.parentViewLL)
    }

    /**
     * 初始化标题栏并填充实现类的内容布局
     */
    override fun initPopupContent() {
        super.initPopupContent()
        bindViews()
        tv_back.setOnClickListener {
            p()
        }

        // getTitle is called twice here, so it should return the same value both times. An empty
        // title sets the row to GONE, so it takes no space rather than leaving a blank bar.
        if (!TextUtils.isEmpty(getTitle())) {
            tv_title.text = getTitle()
            rl_title.visibility = View.VISIBLE
        } else {
            rl_title.visibility = View.GONE
        }

        // Passing baseContentLL as the root attaches the subclass layout to it, so the layout's
        // root parameters are read as RelativeLayout parameters.
        LayoutInflater.from(context).inflate(getLayoutResId(), baseContentLL)
    }

    //---------------------------标签选择相关关键字回调----------------------------
    /**
     * 该回调时，获取处理单个选择的
     */
    interface OnTagClickListener {
        /**
         * position is the index of the tapped tag, and item may be null.
         */
        fun onTagClick(position: Int, item: CommonKeyValueItem?)
    }

    /**
     * 该回调时，获取处理多个选择的
     */
    interface OnTagsClickListener {
        /**
         * Reports all selected items together with a second list of strings, houseIdPay.
         */
        fun onTagsClick(items: ArrayList<CommonKeyValueItem>, houseIdPay: ArrayList<String>)
    }
}
