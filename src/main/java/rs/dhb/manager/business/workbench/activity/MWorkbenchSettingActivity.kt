/*
 * Hosts a workbench settings screen with two tabs, group settings and feature settings, switched
 * through a MagicIndicator title bar and hide/show fragment transactions. The view model is
 * attached in onCreate, and data loading starts there. The initial page is chosen only after the
 * view model's initReq reports SuccessState. If a group id came in the intent, the first
 * successful load opens the feature tab; otherwise it opens the group tab. Back presses and the
 * back icon go through checkNotSave, which shows a dialog offering to save when the view model
 * reports unsaved data.
 */
package rs.dhb.manager.business.workbench.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.rs.dhb.utils.EditTextUtil
import com.rs.dhb.view.CustomPagerTitleView
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zy.multistatepage.state.SuccessState
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.jetbrains.anko.intentFor
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.workbench.fragment.MWorkbenchGroupSettingFragment
import rs.dhb.manager.business.workbench.fragment.MWorkbenchItemSettingFragment
import rs.dhb.manager.business.workbench.viewmodel.MWorkbenchSettingVM
import rs.dhb.manager.view.DHBDialogNew

/**
 * 工作台设置界面
 */
class MWorkbenchSettingActivity : MOutStockFrameActivity() {
    /**
     * Lazy so that the findViewById calls inside Binding run on first access in initView, after
     * setContentView has inflated the layout; building it earlier would look up views that do not
     * exist yet.
     */
    private val binding by lazy { Binding() }
    private lateinit var viewModel: MWorkbenchSettingVM
    /**
     * Once set, later SuccessState emissions return to tab 0 instead of repeating the jump driven
     * by the group id.
     */
    private var hasInitAutoJump = false // 标记是否已处理过初始跳转

    private val fragmentContainerHelper = FragmentContainerHelper()   //切换工具

    /**
     * Index-aligned with fragments: the navigator's count comes from titles.size, while switchPage
     * indexes fragments, so both lists must keep the same length and order.
     */
    private val titles: MutableList<String> = mutableListOf(
        DhbApplication.instance.getString(R.string.group_settings),
        DhbApplication.instance.getString(R.string.feature_settings),
    )
    private val fragments: MutableList<Fragment> = mutableListOf(
        MWorkbenchGroupSettingFragment(), //分组设置
        MWorkbenchItemSettingFragment(),  //功能设置
    )

    override fun onBackPressed() {
        checkNotSave()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_workbench_setting)
        //设置底部导航栏颜色
        window.navigationBarColor = resources.getColor(R.color.color_f7f7f7)
        viewModel = ViewModelProvider(this).get(MWorkbenchSettingVM::class.java).apply {
            attach(this@MWorkbenchSettingActivity)
        }
        // Arguments go onto the new feature fragment first. The restore loop below may then
        // replace it with the manager's restored instance, which keeps its own saved arguments.
        fragments[1].arguments = Bundle().apply {
            putString(
                EXTRA_GROUP_ID,
                intent.getStringExtra(EXTRA_GROUP_ID)
            )
        } //把分组id传给功能设置页
        // After recreation, reuse the fragments the manager restored instead of adding new ones.
        fragments.indices.forEach { i ->
            supportFragmentManager.findFragmentByTag("workbench_page_$i")?.let { fragments[i] = it }
        }
        initView()
        initData()
    }

    /*退出提醒*/
    private fun checkNotSave() {
        // Only when the view model reports unsaved data is a dialog shown. Cancel finishes without
        // saving, and confirm calls saveData without finishing here.
        if (viewModel.checkDataNotSave()) {
            DHBDialogNew.Build(this)
                .setMessage(
                    getString(R.string.confirm_save_settings))
                .setConfirmText(getString(R.string.baocun_pb4))
                .setCancelText(getString(R.string.do_not_save))
                .setListener(object : DHBDialogNew.OnDialogListener {
                    override fun onCancel() {
                        super.onCancel()
                        finish()
                    }

                    override fun onConfirm() {
                        viewModel.saveData()
                    }
                }).build().showDialog()
        } else {
            finish()
        }
    }

    private fun initView() {
        initIndicator()
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.tvSave.setOnClickListener {
            viewModel.saveData()
        }
    }

    private fun initData() {
        viewModel.loadData()
        // Every state other than SuccessState is ignored, so no page is added to the container
        // until a load succeeds.
        viewModel.initReq.observe(this) { state ->
            when (state) {
                is SuccessState -> {
                    loadViewData()
                }
                else -> {
                }
            }
        }
    }

    private fun loadViewData() {
        //判断是不是主动跳转到功能设置页
        if (!hasInitAutoJump) {
            val groupId = intent.getStringExtra(EXTRA_GROUP_ID)
            // Both a null extra and an empty string fall through to the group tab.
            if (!groupId.isNullOrEmpty()) {
                switchPage(1)
                // Keeps the title bar's selection in step with the fragment that switchPage just
                // showed.
                fragmentContainerHelper.handlePageSelected(1)
            } else {
                switchPage(0) // 切换页面
                fragmentContainerHelper.handlePageSelected(0)
            }
        } else {
            switchPage(0) // 切换页面
            fragmentContainerHelper.handlePageSelected(0)
        }
        hasInitAutoJump = true // 标记已初始化
    }

    private fun initIndicator() {
        fragmentContainerHelper.attachMagicIndicator(binding.magicIndicator) //绑定
        binding.magicIndicator.navigator = CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                // Returning null means no indicator is drawn under the titles; selection shows
                // only through title colour and size.
                override fun getIndicator(context: Context): IPagerIndicator? {
                    return null
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return CustomPagerTitleView(context).apply {
                        selectedColor = resources.getColor(R.color.color_191919)
                        normalColor = resources.getColor(R.color.color_grey_999999)
                        text = titles[index]
                        mSelectedSize = resources.getDimension(R.dimen.dimen_35_dip)
                        mNormalSize = resources.getDimension(R.dimen.dimen_31_dip)
                        setOnClickListener {
                            EditTextUtil.hideSoftInput(this@MWorkbenchSettingActivity.currentFocus)
                            // A tab tap is refused with a toast while the custom group list is
                            // null or empty, and then neither the indicator nor the page changes.
                            if (this@MWorkbenchSettingActivity.viewModel.mCustomGroupList.isNullOrEmpty()) {
                                ToastUtil.show(getString(R.string.no_features_added))
                                return@setOnClickListener
                            }
                            fragmentContainerHelper.handlePageSelected(index)
                            switchPage(index)
                        }
                    }
                }
            }

        }

        //默认选择第一项
        fragmentContainerHelper.handlePageSelected(0)
    }

    /**
     * Reads the view model's list directly, so it must not be called before onCreate has
     * initialised viewModel.
     */
    fun getCustomGroupList(): MutableList<WorkbenchGroupItem> {
        return viewModel.mCustomGroupList
    }

    /**
     * Hides every other fragment that is already added, then either shows the target or adds it
     * with the tag workbench_page_index. That tag matches the lookup in onCreate, so restored
     * fragments are reused rather than duplicated.
     */
    private fun switchPage(index: Int) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // 隐藏其他已添加的Fragment
        fragments.forEachIndexed { fragmentIndex, fragment ->
            if (fragmentIndex != index && fragment.isAdded) {
                fragmentTransaction.hide(fragment)
            }
        }
        // 切换到选中的Fragment
        val targetFragment = fragments[index]
        // Adding an already-added fragment would throw IllegalStateException, so a fragment shown
        // before is only shown again. For example, a second switch to index 1 shows the existing
        // feature fragment.
        if (targetFragment.isAdded) {
            fragmentTransaction.show(targetFragment)
        } else {
            fragmentTransaction.add(
                R.id.flContainer,
                targetFragment,
                "workbench_page_$index"
            )
        }
        // Allows the switch even after state has been saved, for example when a load finishes in
        // the background; that transaction may then be lost on recreation.
        fragmentTransaction.commitAllowingStateLoss()
    }

    inner class Binding {
        val ivBack: ImageView = findViewById(R.id.ivBack)
        val tvSave: TextView = findViewById(R.id.tvSave)
        val magicIndicator: MagicIndicator = findViewById(R.id.magic_indicator)
    }

    companion object {
        /**
         * A non-empty value under this key makes the first successful load open the feature tab;
         * createIntent may also store null, which behaves like no group.
         */
        const val EXTRA_GROUP_ID = "groupId" //跳转字段，指定分组时默认跳转到功能设置页
        fun createIntent(context: Context, groupId: String?): Intent = context.intentFor<MWorkbenchSettingActivity>(
            EXTRA_GROUP_ID to groupId
        )
    }
}
