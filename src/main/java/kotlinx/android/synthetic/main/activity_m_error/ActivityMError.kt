// Stands in for the view accessors kotlin-android-extensions generated for activity_m_error.
package kotlinx.android.synthetic.main.activity_m_error

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R

/**
 * Looks the view up on every read, with nothing cached. Read it only after setContentView.
 */
val Activity.goodsList: RecyclerView get() = findViewById(R.id.goodsList)
