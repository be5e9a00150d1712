/*
 * Shows a centred popup with a tip text in which the mini app name is highlighted, plus a vertical
 * list of QR code images decoded from Base64 data. onCreate creates the binding, builds the styled
 * tip, wires the confirm button and fills the list from qrCodes. The views only exist once the
 * popup's layout is created, so everything that touches them happens in onCreate or later.
 */
package rs.dhb.manager.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.response.GetRecvQrCode
import com.rs.dhb.utils.BitmapUtils

import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration

class OrderConfirmRecvPopup(
    context: Context,
    val miniAppName: String,
    val qrCodes: List<GetRecvQrCode>
) :
    CenterPopupView(context) {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: Binding

    /**
     * Each view is looked up by id on first access and then cached, so its properties must not be
     * read before the layout is inflated.
     */
    inner class Binding {
        val tvTips: ShapeTextView by lazy { findViewById(R.id.tvTips) }
        val tvConfirm: ShapeTextView by lazy { findViewById(R.id.tvConfirm) }
        val recyQrCodes: RecyclerView by lazy { findViewById(R.id.recyQrCodes) }
    }

    /**
     * This layout must contain tvTips, tvConfirm and recyQrCodes, the ids that Binding looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.layout_tip_mini_app_recv
    }

    override fun onCreate() {
        super.onCreate()
        binding = Binding()

        val color_primary = context.resources.getColor(R.color.color_3487ED)
        val color_primary_variant = context.resources.getColor(R.color.color_E1EFFF)
        val tips = binding.tvTips
        val ssb = SpannableStringBuilder()
        // "#" marks where the mini app name goes; the name is then highlighted
        val ssbText =
            DhbApplication.instance.getString(R.string.ship_tips_mini_app_recv, "#")
        // Example: formatted text "Open # now" gives index 5; with miniAppName "Shop", ssbText2 is
        // "Open Shop now" and the prefix appended below is "Open ".
        val index = ssbText.indexOf("#")
        val ssbText2 = ssbText.replace("#", miniAppName)
        ssb.append(ssbText2, 0, index)
        val appName = SpannableString(miniAppName)
        val colorSpan = ForegroundColorSpan(color_primary)
        appName.setSpan(colorSpan, 0, appName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(appName)
        // After the coloured name is added, ssb.length is index plus the name's length, which is
        // where the rest of the text starts in ssbText2; in the example that is 9, which appends "
        // now".
        ssb.append(ssbText2, ssb.length, ssbText2.length)
        tips.text = ssb
        val builder = binding.tvTips.shapeDrawableBuilder
        builder.t0(intArrayOf(color_primary_variant, Color.WHITE))
        builder.R()
        binding.tvConfirm.setOnClickListener {
            onConfirmClick(it)
        }
        binding.tvConfirm.setTextColor(color_primary)
        val mAdapter = object :
            BaseQuickAdapter<GetRecvQrCode, BaseViewHolder>(R.layout.item_mini_app_qrcode) {
            // A null holder skips the row, and a null item or null qr_code_data decodes an empty
            // string.
            override fun convert(helper: BaseViewHolder?, item: GetRecvQrCode?) {
                helper?.getView<SimpleDraweeView>(R.id.ivQrCode)?.let { image ->
                    // Uses the second comma-separated part, falling back to the first
                    val imageData = item?.qr_code_data?.split(",")?.let { qrSplit ->
                        qrSplit.getOrNull(1) ?: qrSplit.getOrNull(0)
                    } ?: ""
                    image.setImageBitmap(
                        BitmapUtils.bytesToBitmap(
                            Base64.decode(
                                imageData,
                                Base64.DEFAULT
                            )
                        )
                    )
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            }
        }
        binding.recyQrCodes.run {
            adapter = mAdapter
            this.layoutManager = LinearLayoutManager(this.context)
            // Adds 40dip of transparent spacing between QR code rows.
            addItemDecoration(
                DHBDividerItemDecoration(
                    this.resources.getDimensionPixelSize(
                        R.dimen.dimen_40_dip
                    ), Color.TRANSPARENT
                )
            )
        }
        // The adapter and layout manager are attached above, so the list can show the data as soon
        // as it is set.
        mAdapter.setNewData(qrCodes)
    }

    private fun onConfirmClick(view: View) {
        p()
    }

    fun showPopup(): BasePopupView? {
        return XPopup.Builder(context).N(false).M(false)
            .r(this).S()
    }

}
