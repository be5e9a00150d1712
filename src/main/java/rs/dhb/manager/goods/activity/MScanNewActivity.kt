/*
 * Manager-side scanning screen that reuses `ScanNewActivity` but supplies `MScanGoodsListFragment`
 * and can carry an optional customer. `start` asks for camera permission and launches the activity
 * only when it is granted, passing the customer as a serializable extra that `onCreate` reads
 * back.
 */
package rs.dhb.manager.goods.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.rs.dhb.goods.activity.ScanGoodsListFragment
import com.rs.dhb.goods.activity.ScanNewActivity
import com.rs.dhb.permissions.PermissionHelper
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.home.model.CommonMCustom

class MScanNewActivity : ScanNewActivity() {

    /**
     * Supplies the fragment that looks barcodes up through the admin endpoint.
     */
    override fun createScanFragment(): ScanGoodsListFragment {
        return MScanGoodsListFragment()
    }


    var mCustomer: CommonMCustom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Anything that is not a `CommonMCustom`, including a missing extra, leaves `mCustomer`
        // null.
        val customerObj = intent?.getSerializableExtra(EXTRA_CUSTOMER)
        mCustomer = if (customerObj is CommonMCustom) {
            customerObj
        } else {
            null
        }
    }

    companion object {
        private const val EXTRA_CUSTOMER = "extra_customer"
        fun start(activity: Activity, customer: CommonMCustom? = null) {
            PermissionHelper.requestCameraPermission(activity,"该功能需要使用相机权限，如果不同意会导致软件无法进行扫码，拍摄商品图片，支付凭证等，是否同意?") { accepted ->
                if (accepted) {
                    val intent = Intent(activity, MScanNewActivity::class.java)
                    // A null customer still puts the key, and `onCreate` then reads it back as
                    // null.
                    intent.putExtra(EXTRA_CUSTOMER,customer)
                    activity.startActivity(intent)
                } else {
                    // On denial the activity is not started; only a toast is shown.
                    ToastUtil.show(activity,"没有相机权限，请授予相机权限后重试")
                }
            }
        }
    }

}
