/*
 * Renders one inbound goods item as a header card. bindData stores the item, the filter model and
 * the scene, then fills in the sort number, status hint, name, picture, tags, column list and
 * price in that order. bindData must run before any other call, because item and scene are
 * lateinit and every private bind helper reads them. When isDeleted is true, the card shows a
 * fixed grey name, a placeholder image and an empty column list. The column RecyclerView keeps its
 * layout manager and adapter across rebinds, so binding a reused view only replaces its data.
 */
package rs.dhb.manager.business.inboundOrder.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.utils.CommonUtil

import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.Utils.ShapeTextFactory
import rs.dhb.manager.business.inboundOrder.model.Config.GoodsInfoModelWrap
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter
import rs.dhb.manager.view.span.RoundBackgroundSpan

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * from XML inflation as well as from code.
 */
class MInboundGoodsHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * In the shown code the scene only affects the price: the price line can appear only for
     * GOODS_LIST.
     */
    enum class Scene { GOODS_LIST, GOODS_DIALOG, GOODS_CONFIRM, GOODS_DETAIL }

    /**
     * When this is null, or has no matching translation, the name is shown without a sell-status
     * label.
     */
    private var filterModel: InboundGoodsFiltersModel?=null
    private lateinit var item: GoodsInfoModelWrap
    private lateinit var scene:Scene
    init {
        // attachToRoot is true, so the layout's children become children of this view and are
        // found directly with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_m_inbound_goods_header, this,true)
    }

    /**
     * A null or empty sort hides the sort number, and scene defaults to GOODS_LIST.
     */
    fun bindData(
        tItem: GoodsInfoModelWrap,
        filterModel: InboundGoodsFiltersModel?,
        sort:String?=null,
        scene:Scene=Scene.GOODS_LIST
    ){
        // These are assigned before any helper runs, because every helper reads them instead of
        // taking parameters.
        this.item = tItem
        this.filterModel = filterModel
        this.scene = scene

        findViewById<TextView>(R.id.tvSortNO).apply {
            text =sort
            visibility = if(sort.isNullOrEmpty()) GONE else VISIBLE
        }

        findViewById<ShapeTextView>(R.id.tvStatusHint).apply {
            // The hint is visible only when status is exactly "F"; null or any other value hides
            // it.
            visibility = if("F" == item.status) VISIBLE else GONE
        }

        bindGoodsName()

        findViewById<SimpleDraweeView>(R.id.ivGoodsIcon).apply {
            // A deleted item shows a bundled drawable instead of loading goodsPicture.
            if (isGoodsDel()) {
                setActualImageResource(R.drawable.invalid)
            } else {
                setImageURI(Uri.parse(item.goodsPicture))
            }

            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        bindGoodsTags()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerFields)
        // The manager and adapter are created only on the first bind, so rebinding a recycled view
        // reuses them; the else branch expects whatever adapter is already set to be a
        // NestedColumnsAdapter.
        if (recyclerView.layoutManager==null){
            recyclerView.layoutManager= LinearLayoutManager(recyclerView.context)
        }
        val adapter = if(recyclerView.adapter==null){
            NestedColumnsAdapter().apply {
                textSizeRes = R.dimen.dimen_24_dip
                recyclerView.adapter=this
            }
        }else{
            (recyclerView.adapter as NestedColumnsAdapter)
        }

        // options_name and price_count are kept only when hasOptions is true, and a null
        // hasOptions counts as false. purchase_price and goods_tags are always dropped, and any
        // other key is kept. A null columnFields leaves fields null.
        val fields = item.columnFields?.filter {
            when (it.key) {
                "options_name"->{
                    item.hasOptions==true
                }
                "price_count"->{
                    item.hasOptions==true
                }
                "purchase_price"->{
                    false
                }
                "goods_tags"->{
                    false
                }
                else->{
                    true
                }
            }
        }?.map {
            // The value is rewritten in place on the model entry, so only a plain numeric count is
            // formatted and an already formatted count is kept on rebinding; "0" and empty counts
            // are left as they are.
            if (it.key == "price_count" && it.value.isNullOrEmpty().not() && it.value != "0"
                && it.value.toString().toBigDecimalOrNull() != null) {
                it.value = recyclerView.context.getString(R.string.spec_count, it.value)
            }

            it
        }?.toList()

        // Passing null clears the list, both for deleted items and when the item has no columns.
        adapter.setNewData(
            if (isGoodsDel() || fields==null) null
            else fields.toMutableList<NestedColumnsAdapter.IColumnModel>()
        )

        // The price runs last because it depends on the scene stored above.
        bindPriceText()
    }

    /**
     * 商品标题
     */
    private fun bindGoodsName() {
        findViewById<TextView>(R.id.tvGoodsName).apply {
            if (isGoodsDel()) {
                // The fixed text is coloured grey over its whole length.
                text = SpannableString("已删除商品").apply {
                    val span = ForegroundColorSpan(resources.getColor(R.color.color_999999))
                    setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                text = SpannableStringBuilder().apply {
                    if (item.sellStatus.isNullOrEmpty().not()) {
                        val sellStatus =
                            filterModel?.translation?.firstOrNull { it.valueUp == item.sellStatus }
                        sellStatus?.run {
                            // Only the two texts listed in getSellStatusColorBG have a colour. Any
                            // other text returns 0, so no badge is added and the name stands
                            // alone.
                            if (getSellStatusColorBG(sellStatus) != 0) {
                                var spannableString = SpannableString(this.text)
                                spannableString.setSpan(
                                    RoundBackgroundSpan(
                                        textColor = Color.WHITE,
                                        bgColor = resources.getColor(getSellStatusColorBG(sellStatus)),
                                        textSize = resources.getDimension(R.dimen.dimen_24_dip),
                                        paddingHorizontal = resources.getDimension(R.dimen.dimen_8_dip),
                                        paddingVertical = 0f,
                                        radius = resources.getDimension(R.dimen.dimen_6_dip),
                                        marginEnd = resources.getDimension(R.dimen.dimen_4_dip)
                                    ), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // The trailing space keeps the badge's right margin clear of the
                                // goods name.
                                append(spannableString).append(" ")
                            }
                        }
                    }
                    append(item.goodsName)
                }
            }
        }
    }
    /**
     * 商品标签
     */
    private fun bindGoodsTags() {
        findViewById<TextView>(R.id.tvGoodsTags).apply {

            // Tag names come only from goodsNewType; the other two arguments are passed as null.
            val goodsTages = CommonUtil.getTagNames(null, item.goodsNewType, null)?.map {
                it.tags_name
            }

            // A goods_tags column with a non-empty value acts only as a switch, and its value is
            // never displayed. Tags show only when this switch is on and at least one tag name
            // exists.
            val show = item.columnFields?.any {
                it.key== "goods_tags" &&  it.value.isNullOrEmpty().not()
            }==true

            visibility= if(goodsTages.isNullOrEmpty().not() && show) VISIBLE else GONE

            if(visibility== VISIBLE) {
                text = SpannableStringBuilder().apply {
                    // The visibility check above ensures goodsTages is non-null and non-empty
                    // here, which the non-null assertion relies on.
                    goodsTages!!.forEach {
                        append(SpannableString(it).apply {
                            setSpan(
                                RoundBackgroundSpan(
                                    textColor = resources.getColor(R.color.color_FF6645),
                                    bgColor = resources.getColor(R.color.color_FFE1D3),
                                    textSize = resources.getDimension(R.dimen.dimen_24_dip),
                                    paddingHorizontal = resources.getDimension(R.dimen.dimen_8_dip),
                                    paddingVertical = 0f,
                                    radius = resources.getDimension(R.dimen.dimen_6_dip),
                                    marginEnd = resources.getDimension(R.dimen.dimen_4_dip)
                                )
                                ,
                                0,
                                it.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }).append(" ")
                    }
                }
            }
        }
    }

    /**
     * 价格
     */
    private fun bindPriceText(){
        val priceTv = findViewById<TextView>(R.id.tvGoodsPriceHeader)

        // This null check lets the method cope with layouts that leave out the price view.
        if(priceTv!=null) {
            // Three conditions must all hold: the list scene, the cost-price permission and a
            // price that parses as a number.
            priceTv.visibility =
                if (scene==Scene.GOODS_LIST && hasPricePermission()
                    && item.price?.toBigDecimalOrNull() != null) VISIBLE else GONE

            if(priceTv.visibility== VISIBLE){
                priceTv.text= SpannableStringBuilder().apply {
                    val price = item.price
                    val priceSplit =
                        price?.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString()?.split(".")
                            ?: listOf("", "")
                    val unit = item.unit
                    append(
                        ShapeTextFactory.createSpannableString(
                            priceSplit[0],
                            R.dimen.dimen_34_dip,
                            R.color.color_FF6645
                        )
                    )
                    // The fractional part keeps its dot and is drawn smaller than the integer
                    // part. With ["100"], no tail is added, so the result reads "100 / unit".
                    val tail = if (priceSplit.size >= 2 && priceSplit[1].isNotEmpty()) ".${priceSplit[1]}" else ""
                    append(
                        ShapeTextFactory.createSpannableString(
                            tail,
                            R.dimen.dimen_24_dip,
                            R.color.color_FF6645
                        )
                    )
                    // The separator and the unit are drawn in a dark colour, so they read apart
                    // from the price.
                    append(
                        ShapeTextFactory.createSpannableString(
                            " / ",
                            R.dimen.dimen_24_dip,
                            R.color.color_333333
                        )
                    )
                    append(
                        ShapeTextFactory.createSpannableString(
                            unit,
                            R.dimen.dimen_24_dip,
                            R.color.color_333333
                        )
                    )
                }
            }
        }
    }

    /**
     * This returns a colour resource id, and 0 means "no badge". bindGoodsName checks for 0 before
     * using the value.
     */
    private fun getSellStatusColorBG(model: DHBOptionModel): Int {
        return when (model.text) {
            "停售" -> R.color.color_B5B5B5
            "预售" -> R.color.color_6DD400
            else -> 0
        }
    }

    private fun hasPricePermission(): Boolean {
        // The price is shown only to users who hold this cost-price amount rule.
        return PermissionUtils.hasRule("Costprice", "canCostpriceAmount")
    }

    /**
     * A null isDeleted is treated as not deleted.
     */
    private fun isGoodsDel() = (item.isDeleted==true)

}
