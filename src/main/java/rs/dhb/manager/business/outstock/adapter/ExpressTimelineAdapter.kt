/*
 * Binds each logistics entry to one row of a vertical timeline. The row at position 0 hides its
 * top connector and uses the first-dot drawable, with darker colours and larger text. Every other
 * row shows the connector and uses the normal dot, with lighter colours and smaller text. Each
 * entry's acceptTime is parsed with the "yyyy-MM-dd HH:mm:ss" pattern. That one instant is then
 * shown twice, as "MM-dd" in the date view and as "HH:mm" in the time view.
 */
package rs.dhb.manager.business.outstock.adapter

import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.OutStockRecordLogisticsResponse.Logistic
import com.zenvidex.dhbplugin.date.DateUtils

/**
 * @Description: 物流时间轴
 */
class ExpressTimelineAdapter : BaseQuickAdapter<Logistic, BaseViewHolder>(R.layout.item_express_timeline_view) {

    /**
     * Both branches set every style property they touch because view holders are reused. A
     * recycled first row would otherwise keep its large, dark style further down the list.
     */
    override fun convert(helper: BaseViewHolder, item: Logistic) {
        // Position 0 is the first element of the list given to setNewData. It gets the emphasised
        // style.
        if (helper.adapterPosition == 0) {
            helper.setVisible(R.id.tvTopLine, false)
            helper.setTextColor(R.id.tvExpressDate, mContext.resources.getColor(R.color.color_333333))
            helper.setTextColor(com.rs.maitengtiyu.com.R.id.tvExpressTime, mContext.resources.getColor(R.color.color_666666))
            helper.setTextColor(R.id.tvExpressDesc, mContext.resources.getColor(R.color.color_333333))
            helper.setBackgroundRes(R.id.tvDot, R.drawable.timelline_dot_first)
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            helper.getView<TextView>(R.id.tvExpressDate).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.dimen_32_dip))
            helper.getView<TextView>(com.rs.maitengtiyu.com.R.id.tvExpressTime).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.dimen_26_dip))
            helper.getView<TextView>(R.id.tvExpressDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.dimen_30_dip))
        } else {
            helper.setVisible(R.id.tvTopLine, true)
            helper.setTextColor(R.id.tvExpressDate, mContext.resources.getColor(R.color.color_999999))
            helper.setTextColor(com.rs.maitengtiyu.com.R.id.tvExpressTime, mContext.resources.getColor(R.color.color_999999))
            helper.setTextColor(R.id.tvExpressDesc, mContext.resources.getColor(R.color.color_666666))
            helper.setBackgroundRes(R.id.tvDot, R.drawable.timelline_dot_normal)
            helper.getView<TextView>(R.id.tvExpressDate).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.dimen_28_dip))
            helper.getView<TextView>(com.rs.maitengtiyu.com.R.id.tvExpressTime).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.dimen_22_dip))
            helper.getView<TextView>(R.id.tvExpressDesc).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimension(R.dimen.dimen_26_dip))
        }
        // The input pattern must match the server's acceptTime format. Only the parsed instant's
        // millisecond value is used below.
        val date = DateUtils.parseDate(item.acceptTime, "yyyy-MM-dd HH:mm:ss")
        helper.setText(R.id.tvExpressDesc, item.acceptStation)
        // The date and the time come from the same parsed value, so the two views always agree.
        helper.setText(R.id.tvExpressDate, DateUtils.formatDate(date.time, "MM-dd"))
        helper.setText(com.rs.maitengtiyu.com.R.id.tvExpressTime, DateUtils.formatDate(date.time, "HH:mm"))
    }
}
