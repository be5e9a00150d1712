// Stands in for the view accessors kotlin-android-extensions generated for activity_fill_ship_info.
package kotlinx.android.synthetic.main.activity_fill_ship_info

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.rs.dhb.R
import rs.dhb.manager.view.DHBTitleBar

/**
 * Each property calls findViewById on every access, searching the view tree each time, so it is
 * only meaningful on an Activity showing this layout.
 */
val Activity.titleBar: DHBTitleBar get() = findViewById(R.id.titleBar)
val Activity.tvShipDate: TextView get() = findViewById(R.id.tvShipDate)
val Activity.ivShipDate: ImageView get() = findViewById(R.id.ivShipDate)
val Activity.tvLogisticsCompany: TextView get() = findViewById(R.id.tvLogisticsCompany)
val Activity.ivLogisticsCompany: ImageView get() = findViewById(R.id.ivLogisticsCompany)
/**
 * Express number and remark are EditText, so their text can be read and edited, while date and
 * logistics company are TextView fields, each paired with an ImageView.
 */
val Activity.etExpressNumber: EditText get() = findViewById(R.id.etExpressNumber)
val Activity.ivExpressNumber: ImageView get() = findViewById(R.id.ivExpressNumber)
val Activity.etRemark: EditText get() = findViewById(R.id.etRemark)
val Activity.btnSubmit: TextView get() = findViewById(R.id.btnSubmit)
