/*
 * A row view that inflates a fixed layout holding a left icon and label and, on the right, a text,
 * an icon and their container. Each constructor chains to the three-argument one, which inflates
 * the layout, reads the styled attributes into the nullable fields, and then applies them. That
 * order is required: initView looks up child views that only exist after inflation and reads
 * fields that parseAttr fills. Assigning the fields later does not refresh the views; only the
 * setter methods change what is shown.
 */
package com.rs.dhb.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rs.dhb.R

class CommonItemView : RelativeLayout {

    var leftValueText: String? = null
    var leftResId: Int? = null

    var rightValueText: String? = null
    /**
     * Always assigned in parseAttr, falling back to the built-in string when the attribute is
     * absent or context is null, so setRightViewText can read it safely after construction.
     */
    lateinit var rightValueTextDefault: String
    var rightResId: Int? = null
    var rightVisible: Boolean? = null

    var rightTvVisible: Boolean? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaches the layout's children to this view, so every findViewById below depends on this
        // running first.
        RelativeLayout.inflate(context, R.layout.item_common_item_view, this)
        parseAttr(context, attrs)
        initView()
    }

    private fun initView() {
        leftResId?.let {
            findViewById<ImageView>(R.id.leftIv).setImageResource(it)
        }
        leftValueText?.let {
            findViewById<TextView>(R.id.leftTv).text = it
        }
        rightResId?.let {
            findViewById<ImageView>(R.id.rightIv).setImageResource(it)
        }
        setRightViewText(rightValueText)
        rightTvVisible?.let { setRightTvVisible(it) }

        rightVisible?.let {
            if (it) {
                findViewById<LinearLayout>(R.id.rightView).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.rightView).visibility = View.GONE
            }
        }
    }

    private fun parseAttr(context: Context?, attrs: AttributeSet?) {
        // Indices into R.styleable.CommonItemView
        val array = context?.obtainStyledAttributes(attrs, R.styleable.CommonItemView)
        leftValueText = array?.getString(1)
        // With a default of 0, an unset attribute still leaves this non-null whenever context is
        // non-null, so initView passes 0 to setImageResource.
        leftResId = array?.getResourceId(0, 0)
        rightValueText = array?.getString(4)
        rightValueTextDefault = array?.getString(5) ?: "请选择"
        rightResId =
                array?.getResourceId(2, R.drawable.online_createorder_arrows)
        // Both flags default to true, so the right side shows unless the XML turns it off.
        rightVisible = array?.getBoolean(6, true)
        rightTvVisible = array?.getBoolean(3, true)
        array?.recycle()
    }

    fun setLeftViewText(leftViewText: String?) {
        findViewById<TextView>(R.id.leftTv).text = leftViewText
    }

    fun setRightViewText(rightViewText: String?) {
        // TextUtils.isEmpty is true for both null and "", so either case shows the default text in
        // grey instead of the given text in dark grey.
        if (!TextUtils.isEmpty(rightViewText)) {
            findViewById<TextView>(R.id.rightTv).text = rightViewText
            findViewById<TextView>(R.id.rightTv).setTextColor(resources.getColor(R.color.color_black_333333))
        } else {
            findViewById<TextView>(R.id.rightTv).text = rightValueTextDefault
            findViewById<TextView>(R.id.rightTv).setTextColor(resources.getColor(R.color.color_grey_999999))
        }
    }

    fun getRightTextView(): TextView = findViewById<TextView>(R.id.rightTv)

    /**
     * Stores the flag so that it matches what is shown on screen.
     */
    fun setRightTvVisible(visble: Boolean) {
        this.rightTvVisible = visble
        if (this.rightTvVisible!!) {
            findViewById<TextView>(R.id.rightTv).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the text's space in the layout, unlike the GONE used for the whole
            // right container in initView.
            findViewById<TextView>(R.id.rightTv).visibility = View.INVISIBLE
        }
    }
}
