/*
 * Screen for creating or editing a print template, driven by PrintTemplateEditVM. onCreate loads
 * the view model and starts observing its page state. The first time the state is of type
 * com.zy.multistatepage.h.d, it builds one page fragment per title and the tab bar, then fills in
 * the name, paper type and print count. Tab clicks call switchPage, which hands the header, body
 * or footer field list to that page. Name, paper type and print count edits are written straight
 * into viewModel.request; save validates first, delete asks for confirmation, and the bottom bar
 * hides while the keyboard is up.
 */
package rs.dhb.manager.business.print.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.hjq.shape.view.ShapeButton
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse
import com.rs.dhb.utils.DimenUtils
import com.rs.dhb.view.CustomPagerTitleView
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zy.multistatepage.MultiStateContainer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import rs.dhb.manager.Utils.KeyboardHeightObserver
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.print.fragment.TemplateBodySelectFragment
import rs.dhb.manager.business.print.fragment.TemplateBodyTotalFragment
import rs.dhb.manager.business.print.fragment.TemplateHeadTailFragment
import rs.dhb.manager.business.print.viewmodel.PrintTemplateEditVM
import rs.dhb.manager.view.popup.DHBConfirmPopup
import rs.dhb.manager.view.watcher.SimpleTextWatcher

/**
 *@Description:   打印模板编辑
 *
 */


class MPrintTemplateEditActivity : MOutStockFrameActivity(), View.OnClickListener {

    companion object {
        const val TEMPLATE_KEY = "template"
    }

    private val multiStateContainer: MultiStateContainer by lazy { findViewById(R.id.multiStateContainer) }
    private val magicIndicator: MagicIndicator by lazy { findViewById<MagicIndicator>(R.id.magicIndicator) }
    private val llPaperSpec: View by lazy { findViewById<View>(R.id.llPaperSpec) }
    private val tvPaperSpec: TextView by lazy { findViewById<TextView>(R.id.tvPaperSpec) }
    private val llPrintNumber: View by lazy { findViewById<View>(R.id.llPrintNumber) }
    private val llOperation: View by lazy { findViewById<View>(R.id.llOperation) }
    private val tvPrintNumber: TextView by lazy { findViewById<TextView>(R.id.tvPrintNumber) }
    private val btnPreview: ShapeButton by lazy { findViewById<ShapeButton>(R.id.btnPreview) }
    private val btnSure: ShapeButton by lazy { findViewById<ShapeButton>(R.id.btnSure) }
    private val etTemplateName: EditText by lazy { findViewById<EditText>(R.id.etTemplateName) }
    private val tvRight: TextView by lazy { findViewById<TextView>(R.id.tvRight) }
    private val tvTitle: TextView by lazy { findViewById<TextView>(com.rs.maitengtiyu.com.R.id.tvTitle) }

    private lateinit var viewModel: PrintTemplateEditVM

    private var disposable: Disposable? = null

    private var mFragmentContainerHelper: FragmentContainerHelper? = null

    private var template: PrintTemplateResponse.PrintTemplateModel<PrintTemplateResponse.TemplatePart>? =
        null

    /**
     * Page fragments, in the same order as viewModel.titles and tagged "template_page_<index>".
     * The list stays empty until the first qualifying state arrives, and observeData uses that
     * emptiness as a run-once guard.
     */
    private val fragments = mutableListOf<Fragment>()

    /**
     * Needs a non-null request. Fails with a toast on an empty name, or when the widths of the
     * selected body fields add up to more than 100. For example, widths 40, 35 and 30 sum to 105
     * and are rejected. Null widths count as 0 and unselected fields are ignored.
     */
    private fun checkTemplateInput(): Boolean {

        //模板名称
        viewModel.request!!.let {
            if (it.name.isNullOrEmpty()) {
                ToastUtil.show(getString(R.string.hint_edit_template_name))
                return false
            }
        }

        //正文所有字段宽度之和
        viewModel.templatePart()?.body?.also {
            val selectedBody = it.filter { field -> field.select == true }
            val totalWidth = selectedBody.sumOf { field -> field.width ?: 0 }
            if (totalWidth > 100) {
                ToastUtil.show(this.getString(R.string.template_body_all_field_max_width))
                return false
            }
        }
        return true
    }

    /**
     * Clears the list first so a repeat call can't double it. Branch order matters: with three
     * titles, index 2 equals size - 1 and gets a TemplateHeadTailFragment, not the total page.
     * With five or more titles, index 3 throws.
     */
    private fun initFragments() {
        fragments.clear()
        val size = viewModel.titles.size
        viewModel.titles.indices.forEach { index ->
            // After recreation the fragment the manager restored is reused instead of a new one.
            val fragment = supportFragmentManager.findFragmentByTag("template_page_$index") ?: when (index) {
                0, size - 1 -> {//头部和尾部共用一个Fragment
                    TemplateHeadTailFragment()
                }
                1 -> {//正文
                    TemplateBodySelectFragment()
                }
                2 -> {//合计
                    TemplateBodyTotalFragment()
                }
                else -> {
                    throw IllegalArgumentException("unknown index $index")
                }
            }
            fragments.add(fragment)
        }
    }

    /**
     * Builds one tab per title. The helper is assigned only after the navigator is attached, so
     * title clicks and the initial selection both find it non-null.
     */
    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return viewModel.titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = DimenUtils.getDimen(R.dimen.dimen_40_dip)
                indicator.setColors(resources.getColor(R.color.color_3487ED))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = CustomPagerTitleView(context)
                pagerTitleView.setSelectedColor(resources.getColor(R.color.color_333333))
                pagerTitleView.setNormalColor(resources.getColor(R.color.color_grey_999999))
                pagerTitleView.text = viewModel.titles[index]
                pagerTitleView.setMSelectedSize(DimenUtils.getDimen(R.dimen.dimen_34_dip))
                pagerTitleView.setMNormalSize(DimenUtils.getDimen(R.dimen.dimen_34_dip))
                pagerTitleView.setOnClickListener {
                    mFragmentContainerHelper!!.i(index)
                    switchPage(index)
                }
                // The horizontal padding is in pixels, taken from the 40dip dimension.
                DimenUtils.getDimenPx(R.dimen.dimen_40_dip).apply {
                    pagerTitleView.setPadding(this, 0, this, 0)
                }
                return pagerTitleView
            }
        }
        magicIndicator.navigator = commonNavigator
        mFragmentContainerHelper = FragmentContainerHelper(magicIndicator)
        // With no titles, selecting page 0 would make fragments[0] throw in switchPage.
        if (viewModel.titles.isNotEmpty()) {
            mFragmentContainerHelper!!.i(0)
            switchPage(0)
        }
    }

    /**
     * The watcher also fires on the programmatic setText in observeData, so request.name is
     * rewritten then too. It does nothing while request is null.
     */
    private fun initView() {
        llPaperSpec.setOnClickListener(this)
        llPrintNumber.setOnClickListener(this)
        btnPreview.setOnClickListener(this)
        btnSure.setOnClickListener(this)
        tvRight.setOnClickListener(this)

        //监听模板名称输入
        etTemplateName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                viewModel.request?.let {
                    it.name = editable.toString()
                }
            }
        })
    }

    private fun observeData() {
        //页面数据回调
        viewModel.multiStateNotify.observe(this) {
            multiStateContainer.m(it)
            if (it !is com.zy.multistatepage.h.d) return@observe
            if (fragments.isEmpty()) {
                initFragments()
                initIndicator()
                viewModel.request?.also { model ->
                    etTemplateName.setText(model.name)
                    tvRight.visibility = if (model.id.isNullOrEmpty()) View.GONE else View.VISIBLE
                    tvPaperSpec.text = model.paperType
                    // printNum must be non-null here or this throws.
                    tvPrintNumber.text = viewModel.printNumItemText(model.printNum!!)
                }
            }
        }
    }

    /**
     * A single-method contract for receiving a field list. switchPage calls setFields on the
     * concrete fragment types directly.
     */
    interface TemplateDataCallback {
        fun setFields(fields: List<PrintTemplateResponse.TemplateField>?)
    }

    /**
     * Hides every other added page, pushes the current view-model fields into the target on each
     * switch, then shows it or adds it. The body list is shared by pages 1 and 2, and indexes
     * above 3 receive no fields. Adding with the same tag that initFragments looks up lets a
     * restored fragment be reused instead of added twice.
     */
    private fun switchPage(index: Int) {
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i != index && fragment.isAdded) {
                ft.hide(fragment)
            }
        }
        val targetFragment = fragments[index]
        val templatePart = viewModel.templatePart()
        when (index) {
            0 -> {
                (targetFragment as? TemplateHeadTailFragment)?.setFields(templatePart?.header)
            }
            1 -> {
                (targetFragment as? TemplateBodySelectFragment)?.setFields(templatePart?.body)
            }
            2 -> {
                (targetFragment as? TemplateBodyTotalFragment)?.setFields(templatePart?.body)
            }
            3 -> {
                (targetFragment as? TemplateHeadTailFragment)?.setFields(templatePart?.footer)
            }
        }
        if (targetFragment.isAdded) {
            ft.show(targetFragment)
        } else {
            ft.add(R.id.flContainer, targetFragment, "template_page_$index")
        }
        // This does not throw after state has been saved, but the transaction can then be lost.
        ft.commitAllowingStateLoss()
    }


    /**
     * The current request.paperType is preselected. A pick is written into the request and its
     * label at once.
     */
    private fun showPaperSpecSelectPopup() {
        PaperSpecSelectPopup(
            getActivity2(), context.getString(R.string.select_print_num),
            viewModel.paperSpecList,
            viewModel.request!!.paperType
        ) { popup, paperType ->
            popup.dismiss()
            viewModel.request!!.paperType = paperType
            tvPaperSpec.text = paperType
        }.show()
    }

    /**
     * Preselects the current count as the pair (printNum - 1, its label); for example, printNum 3
     * gives (2, label for 3). A pick stores the pair's first value in request.printNum and shows
     * its second.
     */
    private fun showPrintNumberSelectPopup() {
        PrintNumberSelectPopup(
            getActivity2(), context.getString(R.string.select_print_num),
            viewModel.printNumList,
            (viewModel.request!!.printNum!! - 1) to viewModel.printNumItemText(viewModel.request!!.printNum!!)
        ) { popup, printNum ->
            popup.dismiss()
            viewModel.request!!.printNum = printNum.first
            tvPrintNumber.text = printNum.second
        }.show()
    }

    /**
     * Hides the bottom operation bar while the emitted height is above 0.05 and shows it
     * otherwise. For example, 0.3 gives GONE and 0 gives VISIBLE. distinctUntilChanged drops
     * repeated values, and the subscription is kept so onDestroy can dispose it.
     */
    @SuppressLint("AutoDispose")
    private fun watchKeyboardHeight() {
        disposable = KeyboardHeightObserver(this).getHeightSubject()
            .distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe {
                val visibility = if (it > 0.05f) View.GONE else View.VISIBLE
                // The visibility is set only when it actually changes.
                if (visibility != llOperation.visibility) {
                    llOperation.visibility = visibility
                }
            }
    }

    override fun onClick(v: View) {
        when (v.id) {
            llPaperSpec.id -> {
                //选择打印纸类型
                showPaperSpecSelectPopup()
            }
            llPrintNumber.id -> {
                //选择打印份数
                showPrintNumberSelectPopup()
            }
            btnPreview.id -> {
                // Passes the request's printObject and the request itself; either may be null.
                MPrintPreviewActivity
                    .launchTemplatePreview(
                        this,
                        viewModel.request?.printObject,
                        viewModel.request
                    )
            }
            btnSure.id -> {
                if (checkTemplateInput()) {
                    // The save request is sent only after validation passes.
                    viewModel.addOrUpdateTemplate()
                }
            }
            tvRight.id -> {
                DHBConfirmPopup.Builder(getActivity2()).apply {
                    content = getString(R.string.print_template_del_alert)
                    leftBtn = getString(R.string.cancel)
                    rightBtn = getString(R.string.sure_title)
                    // deleteTemplate runs before the popup is dismissed.
                    onRightClick = {
                        viewModel.deleteTemplate()
                        it.dismiss()
                    }
                }.build().showPopup()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_template_edit)
        // The view model must be attached and initialised before initView and observeData, since
        // both read it.
        viewModel = ViewModelProvider(this)
            .get(PrintTemplateEditVM::class.java)
            .also { it.attach(this);viewModel = it }
        viewModel.initData(intent.extras)
        initView()
        observeData()

        //平移模式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        watchKeyboardHeight()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the keyboard-height subscription so it no longer touches views after destruction.
        disposable?.dispose()
    }

    fun isLightMode(): Boolean = true
}
