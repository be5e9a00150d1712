/*
 * Carries the single-spec dialog's arguments across a Parcel and wraps a goods model for the goods
 * header. writeToParcel and CREATOR must handle the four fields in the same order: option, goods
 * wrapper, filter data, then business type. GoodsInfoModelWrap exposes header values as getters
 * over the wrapped model and option, so each read reflects their current state.
 */
package rs.dhb.manager.business.inboundOrder.model

import android.os.Parcel
import android.os.Parcelable
import com.rs.dhb.tools.okhttp.response.ColumnFieldModel
import com.rs.dhb.tools.okhttp.response.GoodsUnit
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import data.dhb.db.InboundGoodsOption
import java.io.Serializable

/**
 * Arguments of the single-spec dialog: the cached line being edited (the same instance the bill
 * holds, so edits reach the bill), the goods shown in the header, the goods filter data and the
 * business type.
 */
class Config(
    val goodsOption: InboundGoodsOption,
    val goods: GoodsInfoModelWrap,
    val extraInfo: InboundGoodsFiltersModel?,
    val bizType: String?
) : Parcelable {

    /**
     * Header view data of a goods, read from the goods model; with an [option] the price unit is
     * the option's unit.
     */
    class GoodsInfoModelWrap(
        val goodsInfo: InboundGoodsModel?,
        val option: InboundGoodsOption? = null
    ) : Serializable {
        val goodsName: String? get() = goodsInfo?.goods_name
        val goodsPicture: String? get() = goodsInfo?.goods_picture_full_path
        val columnFields: List<ColumnFieldModel>? get() = goodsInfo?.columns
        val hasOptions: Boolean? get() = goodsInfo?.isMulti
        val status: String? get() = goodsInfo?.status
        val sellStatus: String? get() = goodsInfo?.sell_status
        val goodsNewType: String? get() = goodsInfo?.goods_new_type
        /**
         * True only for "T", and false for any other value. It is null when the goods or the flag
         * is missing.
         */
        val isDeleted: Boolean? get() = goodsInfo?.is_delete?.let { it == "T" }
        /**
         * The price is the value of the column whose key is "purchase_price", or null when there
         * is no such column.
         */
        val price: String? get() = columnFields?.firstOrNull { it.key == "purchase_price" }?.value
        /**
         * The option's unit takes priority over the goods' base unit, so a line entered in another
         * unit shows that unit.
         */
        val unit: String? get() = option?.warehousing_list_units_name ?: goodsInfo?.base_units
        val unitList: List<GoodsUnit>? get() = goodsInfo?.unit_list
        val commonUnitsName: String? get() = goodsInfo?.base_units
        val availableInventoryNumber: String? get() = goodsInfo?.available_number?.toString()
        val realInventoryNumber: String? get() = goodsInfo?.real_number?.toString()

        companion object {
            fun create(item: InboundGoodsModel, option: InboundGoodsOption? = null) = GoodsInfoModelWrap(item, option)

            // Wraps no option, so unit falls back to base_units.
            fun fromGoodsModel(item: InboundGoodsModel) = GoodsInfoModelWrap(item)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(goodsOption)
        dest.writeSerializable(goods)
        dest.writeSerializable(extraInfo)
        dest.writeString(bizType)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Example: create(goods, filters, line, type) puts the same line into both goodsOption and
         * the wrapper, so the header's unit and the edited line agree.
         */
        fun create(
            goods: InboundGoodsModel,
            filterModel: InboundGoodsFiltersModel?,
            option: InboundGoodsOption,
            bizType: String?
        ) = Config(option, GoodsInfoModelWrap.create(goods, option), filterModel, bizType)

        @JvmField
        val CREATOR: Parcelable.Creator<Config> = object : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel): Config = Config(
                parcel.readSerializable() as InboundGoodsOption,
                parcel.readSerializable() as GoodsInfoModelWrap,
                parcel.readSerializable() as InboundGoodsFiltersModel?,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Config?> = arrayOfNulls(size)
        }
    }
}
