/*
 * A locally stored client address that can also move between screens as a Parcelable. CREATOR
 * builds instances through the parcel constructor. Records created fresh, or by the database
 * mapper, use the no-argument constructor.
 */
package data.dhb.db

import android.os.Parcel
import android.os.Parcelable
import com.orm.SugarRecord
import com.orm.dsl.Column

/**
 * A delivery address of a client in the offline order flow. address is the region text,
 * address_detail the street part; is_default is "T" for the client's default address.
 */
class CommonAddress() : SugarRecord(), Parcelable {
    @field:Column(name = "client_id")
    var client_id: String? = null
    var address_id: String? = null
    var consignee: String? = null
    var contact: String? = null
    var phone: String? = null
    var city_id: String? = null
    var address: String? = null
    var address_detail: String? = null
    /**
     * An is-prefixed property would otherwise get boolean-style JVM accessor names; these
     * annotations fix them as getIs_default and setIs_default.
     */
    @get:JvmName("getIs_default")
    @set:JvmName("setIs_default")
    var is_default: String? = null

    constructor(parcel: Parcel) : this() {
        client_id = parcel.readString()
        address_id = parcel.readString()
        consignee = parcel.readString()
        contact = parcel.readString()
        phone = parcel.readString()
        city_id = parcel.readString()
        address = parcel.readString()
        address_detail = parcel.readString()
        is_default = parcel.readString()
    }

    /**
     * This writes the nine strings in the same order the parcel constructor reads them. A new
     * field has to go in both places at the same position, or every later field shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(client_id)
        dest.writeString(address_id)
        dest.writeString(consignee)
        dest.writeString(contact)
        dest.writeString(phone)
        dest.writeString(city_id)
        dest.writeString(address)
        dest.writeString(address_detail)
        dest.writeString(is_default)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommonAddress> = object : Parcelable.Creator<CommonAddress> {
            override fun createFromParcel(parcel: Parcel): CommonAddress = CommonAddress(parcel)

            override fun newArray(size: Int): Array<CommonAddress?> = arrayOfNulls(size)
        }
    }
}
