/*
 * Wraps three GraphQL results: a paged template list, a TemplateActivity holding one templateId,
 * and a default template. PrintTemplateModel is generic in datasources, so the same class serves
 * JSON text, a map or a TemplatePart. It is Parcelable by hand, with the Parcel constructor
 * mirroring writeToParcel field for field. TemplatePart and TemplateField are Serializable, which
 * lets writeValue carry a TemplatePart datasource inside the parcel.
 */
package com.rs.dhb.tools.okhttp.response

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 打印模板列表（GraphQL templateList2 / templateActivities / defaultTemplate）
 */
class PrintTemplateResponse {
    var templateList2: TemplateList? = null
    var templateActivities: TemplateActivity? = null
    /**
     * Declared with String as the datasources type, as are the entries of TemplateList.template.
     */
    var defaultTemplate: PrintTemplateModel<String>? = null

    class TemplateList {
        var page: Int? = null
        var pageSize: Int? = null
        /**
         * total is separate from page and pageSize; none of the three is checked against the size
         * of the template list.
         */
        var total: Int? = null
        var template: List<PrintTemplateModel<String>>? = null
    }

    class TemplateActivity {
        var templateId: Int? = null
    }

    /**
     * 打印模板；datasources 为 JSON 字符串、Map 或 TemplatePart。
     * isDefault / isSelected 只在列表页使用，不参与 JSON。
     */
    class PrintTemplateModel<T>() : Parcelable {
        var id: String? = null
        var name: String? = null
        var printObject: String? = null
        var device: String? = null
        var printNum: Int? = null
        var paperType: String? = null
        var datasources: T? = null

        @Transient
        var isDefault: Boolean = false

        @Transient
        var isSelected: Boolean = false

        @Suppress("UNCHECKED_CAST")
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            name = parcel.readString()
            printObject = parcel.readString()
            device = parcel.readString()
            // The cast relies on writeValue having stored printNum as a boxed Int or as null.
            printNum = parcel.readValue(Int::class.java.classLoader) as Int?
            paperType = parcel.readString()
            // The class loader of PrintTemplateModel is passed so that a TemplatePart datasource,
            // written as Serializable, can be resolved. Because T is erased, the cast is
            // unchecked, and a wrong type only fails where datasources is later used as T.
            datasources = parcel.readValue(PrintTemplateModel::class.java.classLoader) as T?
            isDefault = parcel.readByte() != 0.toByte()
            isSelected = parcel.readByte() != 0.toByte()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeString(printObject)
            dest.writeString(device)
            // writeValue handles a null Int and a boxed Int alike, which writeInt could not.
            dest.writeValue(printNum)
            dest.writeString(paperType)
            // writeValue accepts a String, a Map or a Serializable such as TemplatePart; any other
            // datasources type throws when it is written.
            dest.writeValue(datasources)
            // @Transient keeps these flags out of JSON, but they are still carried through the
            // parcel.
            dest.writeByte(if (isDefault) 1 else 0)
            dest.writeByte(if (isSelected) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PrintTemplateModel<Any?>> =
                object : Parcelable.Creator<PrintTemplateModel<Any?>> {
                    override fun createFromParcel(source: Parcel): PrintTemplateModel<Any?> =
                        PrintTemplateModel(source)

                    override fun newArray(size: Int): Array<PrintTemplateModel<Any?>?> =
                        arrayOfNulls(size)
                }
        }
    }

    /**
     * 模板的表头、表体、表尾字段
     */
    class TemplatePart : Serializable {
        var header: List<TemplateField>? = null
        var body: List<TemplateField>? = null
        var footer: List<TemplateField>? = null
    }

    /**
     * Every property is nullable, including the Boolean switches, so null must be handled
     * separately from false.
     */
    class TemplateField : Serializable {
        var key: String? = null
        var name: String? = null
        var defaultName: String? = null
        /** 宽度百分比，表体已选字段之和不超过 100 */
        var width: Int? = null
        var editWidth: Boolean? = null
        var select: Boolean? = null
        var disabled: Boolean? = null
        var can_total: Boolean? = null
        var totals: Boolean? = null
    }
}
