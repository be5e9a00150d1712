// Stands in for the view accessors kotlin-android-extensions generated for activity_mworkbench.
package kotlinx.android.synthetic.main.activity_mworkbench

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R

/**
 * Each property finds its view by id on every read, so it must be used on an Activity showing the
 * workbench layout; tv_title keeps the layout's snake_case id as its name.
 */
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tvEdit: TextView get() = findViewById(R.id.tvEdit)
val Activity.tvReset: TextView get() = findViewById(R.id.tvReset)
val Activity.recyCommonlyUsedShow: RecyclerView get() = findViewById(R.id.recyCommonlyUsedShow)
val Activity.rvAllFunction: RecyclerView get() = findViewById(R.id.rvAllFunction)
