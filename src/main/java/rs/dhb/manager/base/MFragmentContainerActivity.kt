/*
 * Shows one fragment chosen by the int extra fragmentid. The id is mapped to a route path, the
 * fragment is built through the router with all intent extras as its arguments, and it is placed
 * in fragmentContainer. An unknown id, or a route that does not yield a Fragment, shows a toast
 * and finishes. initView runs inside setContentView, so the title is set before the fragment is
 * created.
 */
package rs.dhb.manager.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.rs.dhb.R
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.Utils.AppRouteGroup

/**
 * fragment 容器（/m/fragment/container）：extra fragmentid 选出登记的 fragment 路由，
 * 其余 extras 作为 fragment 的参数，标题取 extra title
 */
class MFragmentContainerActivity : MNewBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbound_add_and_confirm)
        // After recreation the fragment manager restores the fragment it already had, so building
        // it again would add a second copy.
        if (savedInstanceState != null) return
        val path = AppRouteGroup.fragmentPath(intent.getIntExtra("fragmentid", 0))
        // navigation() returns a plain object. A null path or a non-Fragment result both end up as
        // null here.
        val fragment = path?.let { ARouter.getInstance().build(it).with(intent.extras).navigation() } as? Fragment
        if (fragment == null) {
            ToastUtil.show(this, getString(R.string.jijiangtuichu_mpu))
            finish()
            return
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    override fun initData() {}

    override fun initView() {
        intent.getStringExtra("title")?.let { setPageTitle(it) }
    }
}
