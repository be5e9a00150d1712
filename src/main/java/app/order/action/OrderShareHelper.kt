/*
 * Fetches an order's share info from the server and either copies a text message to the clipboard
 * or shares a link card to the WEIXIN platform through the socialize share SDK. requestShare shows
 * a loading dialog and subscribes on the main thread, bound to the activity lifecycle. The success
 * and error paths both dismiss the dialog first. On success only the first share_url_info entry is
 * used: types 1 and 2 build a bracketed text, copy it and show a popup, and any other type builds
 * a web card. renderShareImage draws a fixed-size view into a bitmap and is not on this path.
 */
package app.order.action

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBActivity
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.response.OrderShareResp
import com.zenvidex.dhbplugin.text.StringUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.Utils.common.PriceSpanUtils
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.order.model.MOrderDetailResult
import rs.dhb.manager.order.view.OrderShareClipboardPopup

object OrderShareHelper {

    /**
     * 分享逻辑处理
     */
    private fun shareOrder(
        activity: DHBActivity,
        it: OrderShareResp,
        mOrderDetailData: MOrderDetailResult.MOrderDetailData
    ) {
        // An empty share_url_info list ends the flow silently here, after the loading dialog has
        // already been dismissed.
        val info = it.share_url_info.firstOrNull() ?: return
        // Types 1 and 2 both take the clipboard path. Every other value, including 0, shares a
        // link card.
        when (info.share_type) {
            1, 2 -> {
                // buildShareText copies its result to the clipboard itself, so the text is already
                // copied by the time the popup opens.
                val shareText = buildShareText(activity, it, mOrderDetailData)
                OrderShareClipboardPopup(activity, shareText).showPopup()
            }
            else -> {
                val web = UMWeb(info.share_url).apply {
                    title = getComeFromText(mOrderDetailData.client_info.client_name)
                    // A thumbnail is set only when the company logo is non-null and non-empty;
                    // otherwise the card carries none.
                    val logo = MHomeActivity.managerSystemInfo.company_logo
                    if (!logo.isNullOrEmpty()) {
                        setThumb(UMImage(activity, logo))
                    }
                    description = getOrderNoText(mOrderDetailData.orders_num)
                }

                ShareAction(activity)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .share()
            }
        }
    }

    fun requestShare(
        activity: DHBActivity,
        orderId: String?,
        mOrderDetailData: MOrderDetailResult.MOrderDetailData
    ) {
        // A null or empty id returns before the dialog is shown, so nothing is left to dismiss.
        if (orderId.isNullOrEmpty()) return

        LoadingDialog.show(activity, "加载中...")
        // convertOnMainThread delivers the response on the main thread, where the popup and share
        // UI are created. bindToLifecycle ties the subscription to the activity.
        ApiClient.orderApi
            .getOrderShareUrl(orderId)
            .convertOnMainThread()
            .bindToLifecycle(activity)
            .subscribe(
                { resp ->
                    onShareResponse(activity, mOrderDetailData, resp)
                },
                { error -> onShareError(error) }
            )
    }

    private fun onShareResponse(
        activity: DHBActivity,
        mOrderDetailData: MOrderDetailResult.MOrderDetailData,
        it: OrderShareResp
    ) {
        LoadingDialog.dismiss()
        shareOrder(activity, it, mOrderDetailData)
    }

    /**
     * The error is dropped after dismissing the dialog, and the user sees no message.
     */
    private fun onShareError(it: Throwable) {
        LoadingDialog.dismiss()
    }

    private fun buildShareText(
        activity: DHBActivity,
        it: OrderShareResp,
        mOrderDetailData: MOrderDetailResult.MOrderDetailData
    ): String {
        val shareText = StringBuilder()
        // With system name X, order number N123 and URL u, the result reads 【X】「label: N123」u,
        // where label comes from order_no_str.
        shareText.append("【" + MHomeActivity.managerSystemInfo.system_name + "】")
        shareText.append("「${activity.getString(R.string.order_no_str)}: ${mOrderDetailData.orders_num}」")
        // Reads the first entry again instead of taking it from shareOrder. An empty list would
        // append no URL, but shareOrder returns before calling this in that case.
        val firstShareInfo = it.share_url_info.firstOrNull()
        firstShareInfo?.let {
            shareText.append(firstShareInfo.share_url)
        }
        val result = shareText.toString()
        StringUtils.copyToClipboard(activity, result)
        return result
    }

    @Deprecated(message = "")
    fun renderShareImage(context: Context, mOrderDetailData: MOrderDetailResult.MOrderDetailData): Bitmap {
        // Inflated with no parent, so layout params are set by hand and the view is measured and
        // laid out manually below.
        val shareView = LayoutInflater.from(context).inflate(R.layout.order_share_mini, null)
        val width = context.resources.getDimension(R.dimen.dimen_420_dip).toInt()
        val height = context.resources.getDimension(R.dimen.dimen_326_dip).toInt()
        shareView.layoutParams = ViewGroup.LayoutParams(width, height)

        val tvOrderNO: ShapeTextView = shareView.findViewById(R.id.tvOrderNO)
        val tvClientName: ShapeTextView = shareView.findViewById(R.id.tvClientName)
        val tvOrderTotalCost: ShapeTextView = shareView.findViewById(R.id.tvOrderCost)
        val tvGoodsTypeNum: ShapeTextView = shareView.findViewById(R.id.tvGoodsTypeNum)

        tvOrderNO.text = mOrderDetailData.orders_num
        // A full-width space separates each label from its value, here and on the cost and
        // goods-count lines.
        tvClientName.text = context.getString(R.string.kehuming_uyc) + "　${mOrderDetailData.client_info.client_name}"

        val amountText = PriceSpanUtils.formatPriceSpan(
            mOrderDetailData.discount_total,
            R.dimen.dimen_30_dip,
            R.color.color_FF6645
        )
        val costSpannable = SpannableStringBuilder(context.getString(R.string.dingdanjin_co3))
            .append('　')
            .append(amountText)
        tvOrderTotalCost.text = costSpannable
        tvGoodsTypeNum.text = context.getString(R.string.goods_type_num) + "　${mOrderDetailData.goods_count}"

        // EXACTLY specs force the measured size to width by height, so the bitmap always has the
        // two dimension sizes whatever the text length.
        shareView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        shareView.layout(0, 0, shareView.measuredWidth, shareView.measuredHeight)

        // RGB_565 has no alpha channel, so any transparent area of the layout ends up black in the
        // bitmap.
        val bmp =
            Bitmap.createBitmap(shareView.measuredWidth, shareView.measuredHeight, Bitmap.Config.RGB_565)
        shareView.draw(Canvas(bmp))
        return bmp
    }

    /**
     * A null order number is formatted as an empty string rather than the text "null".
     */
    @Deprecated(message = "")
    private fun getOrderNoText(orderNO: String?): String =
        DhbApplication.instance.getString(R.string.order_no, orderNO.orEmpty())

    @Deprecated(message = "")
    fun getComeFromText(clientName: String?): String =
        DhbApplication.instance.getString(R.string.order_come_from, clientName.orEmpty())
}
