/*
 * Lets the user attach files to an order and upload each one straight to OSS. Files come from a
 * document picker, a camera capture or a single-image gallery pick. Each source wraps the file in
 * an OrderUploadBean, appends it to the adapter and starts its upload at once. The upload callback
 * then sets that bean's status: 1 while uploading, 2 on success, 3 on failure. The save button is
 * enabled only when every bean is at 2, and saving posts the stored OSS keys and names with the
 * order id from the Intent, broadcasts, then finishes.
 */
package com.rs.dhb.order.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBActivity
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.web.js.ResultCallback
import com.rs.dhb.config.C
import com.rs.dhb.order.adapter.OrderAddAttachmentAdapter
import com.rs.dhb.oss.upload.OrderUploadBean
import com.rs.dhb.oss.OssUploadHelper
import com.rs.dhb.oss.OssFileItem
import com.rs.dhb.oss.filetype.FileTypeChecker
import rs.dhb.picture.selector.result.PictureResultHelper
import com.rs.dhb.provider.FileUriHelper
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.utils.ImageCompressor
import com.rs.dhb.utils.ThemeHelper
import com.rs.dhb.utils.picture.ImageEngineProvider
import com.rs.dhb.utils.picture.LocalMediaPathResolver
import com.rs.dhb.utils.picture.PictureEngineProvider
import com.rs.dhb.view.DHBAlertDialog
import com.rs.dhb.view.PictureChoiseDialog
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.file.FileHelper
import com.zenvidex.dhbplugin.util.ToastUtil

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import rs.dhb.manager.Utils.DialogFactory
import rs.dhb.manager.view.DHBDialog

/**
 * 订单附件上传
 */
class OrderUploadAttachmentActivity : DHBActivity() {

    /**
     * Replaced by a new dialog on every showChoiseDailog call, so dismissDialog closes only the
     * latest one and does nothing while it is null.
     */
    private var choiseDialog: PictureChoiseDialog? = null

    /**
     * Read from the "order_id" extra; saveUrls dereferences it with !!, so the activity must be
     * started with that extra.
     */
    private var orderId: String? = null

    private val btnAddFile by lazy { findViewById<Button>(R.id.btnAddFile) }

    private val rv by lazy { findViewById<RecyclerView>(com.rs.maitengtiyu.com.R.id.rv) }

    /**
     * Enabled state is driven only by refreshSaveBtn.
     */
    private val btnSave: TextView by lazy { findViewById<Button>(R.id.btnSave) }

    private val tvMaxUploadLimitHint by lazy { findViewById<TextView>(R.id.tvMaxUploadLimitHint) }

    private val orderDetailBack by lazy { findViewById<ImageButton>(R.id.order_detail_back) }

    /**
     * Request code given to the camera intent in getImageFromCamera.
     */
    private val REQUEST_CODE_CAPTURE_CAMEIA = 1458

    /**
     * Request code for the document picker; onActivityResult matches on it.
     */
    private val REQUEST_CODE_CHOOSE_FILE = 100

    /**
     * Refers to OssUploadHelper's shared object, so every upload from this screen goes through the
     * same helper.
     */
    private val ossUploadHelper = OssUploadHelper

    /**
     * The adapter's list drives the add-count limit, the exit confirmation, the save-button state
     * and the saved payload, in order of addition.
     */
    private val adapter = OrderAddAttachmentAdapter()

    /**
     * 允许上传的最大文件数，由 Intent 传入
     */
    private var allowUploadCount = 5

    private var currentIndex = 0

    private var exitDialog: DHBAlertDialog? = null

    /**
     * 拍照用的临时文件
     */
    private var tempFile: File? = null

    /**
     * Asks for confirmation whenever the list holds any item, whatever its status; with an empty
     * list the screen closes at once.
     */
    private fun back2() {
        if (adapter.data.size > 0) {
            val exitDialog = DialogFactory.createButtonsDialog(
                context,
                object : DHBDialog.DialogClickListener {
                    override fun onNegativeClick(mDialog: DHBDialog, v: View?, mData: Any?) {
                        mDialog.dismiss()
                    }

                    override fun onPositiveClick(mDialog: DHBDialog, v: View?, mData: Any?) {
                        mDialog.dismiss()
                        finish()
                    }
                }, "有未保存的数据，确定返回？",
                context.getString(R.string.confirm), context.getString(R.string.cancel)
            )
            exitDialog.show()
        } else {
            finish()
        }
    }

    private fun chooseFile() {
        // Any MIME type is offered and only openable content is listed; type and size are checked
        // later in handleSelectedUri.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE)
    }

    private fun dismissDialog() {
        choiseDialog?.let {
            it.dismiss()
        }
    }

    private fun getImageFromCamera() {
        // Returns without any feedback when there is no external storage.
        if (!FileHelper.hasExternalStorage()) {
            return
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes the full-size photo to this URI through EXTRA_OUTPUT, so the image
        // ends up in tempFile and not in the returned Intent.
        val pictureUri = FileUriHelper.getUriForFile(this@OrderUploadAttachmentActivity, tempFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri)
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA)
    }

    /**
     * 压缩图片后上传附件
     */
    private fun handleImage(bitmap: Bitmap) {
        // The choice dialog closes before compression; on success the compressed file joins the
        // same add-and-upload path, and on error nothing is added.
        dismissDialog()
        ImageCompressor.compress(bitmap, object : ImageCompressor.CompressCallback {
            override fun onSuccess(file: File) {
                uploadSingleFile(file)
            }

            override fun onError(e: Throwable) {
            }
        })
    }

    private fun handlePictureSelectResult(result: ArrayList<LocalMedia>) {
        var path = ""
        if (result.isNotEmpty()) {
            // Only the first selected media is used, which matches the single-selection gallery
            // and the one-shot camera.
            val media = result[0]
            path = LocalMediaPathResolver.resolvePath(media)
        }
        dismissDialog()
        uploadSingleFile(File(path))
    }

    /**
     * 重新上传单个附件
     */
    private fun reupload(item: OrderUploadBean) {
        // The same bean is reused in place, so its row position and name stay; setting it back to
        // 1 makes the row show as uploading again.
        item.uploadStatus = 1
        adapter.notifyDataSetChanged()
        startUpload(item)
    }

    /**
     * 开始向 OSS 直传。以单个 [OrderUploadBean] 作为载体，回调中只修改该条目的状态。
     */
    private fun startUpload(bean: OrderUploadBean) {
        val ossFileItem = bean.ossFileItem
        // The callback holds the bean itself, not a position, so rows added or removed during the
        // upload do not redirect the result to the wrong entry.
        ossUploadHelper.upload(ossFileItem, object : OssUploadHelper.OssUploadCallback {
            override fun onUploadSuccess(
                objectKeys: List<String>,
                urls: List<String>,
                ossPaths: List<String>,
                ossFileNames: List<String>
            ) {
                // One file is uploaded per call, so the first element of each list is taken: the
                // URL goes to remark, the OSS file name to ossUrl and the OSS path to ossKey.
                bean.uploadStatus = 2
                bean.remark = urls[0]
                bean.ossUrl = ossFileNames[0]
                bean.ossKey = ossPaths[0]
                adapter.notifyDataSetChanged()
                refreshSaveBtn()
            }

            override fun onUploadFail(errorMsg: String?) {
                // The save button needs no refresh here, because it was already disabled while
                // this bean sat at status 1.
                bean.uploadStatus = 3
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * 刷新保存按钮：全部成功才点亮
     */
    private fun refreshSaveBtn() {
        // Example: statuses [2,2,3] find the 3 and give false, [2,2] give true, and an empty list
        // gives false.
        val allDone = adapter.data.isNotEmpty() && adapter.data.firstOrNull{it.uploadStatus!=2} == null
        btnSave.isEnabled = allDone
    }

    private fun saveUrls() {
        // The three lists are filled in parallel in adapter order, so index i in each list
        // describes the same attachment.
        val fileList: MutableList<String?> = arrayListOf()
        val urlList: MutableList<String?> = arrayListOf()
        val nameList: MutableList<String?> = arrayListOf()
        adapter.data.forEach {
            fileList.add(it.ossKey)
            urlList.add(it.ossUrl)
            nameList.add(it.fileName)
        }
        val url = C.BaseUrl
        val params = HashMap<String, Any?>()
        params["skey"] = AppConfig.skey
        // Throws if the activity was opened without an "order_id" extra.
        params["content_id"] = orderId!!
        params["file_path"] = fileList
        params["file_name"] = urlList
        params["old_name"] = nameList
        params["type"] = "main"
        val map: MutableMap<String, Any?> = HashMap()
        // The request names controller "Order" and action "saveAttach", and the fields go nested
        // under "val".
        map["c"] = "Order"
        map["a"] = "saveAttach"
        map["val"] = params
        ZenviDexNet.doPostWithHandleError(this
            , object : NetworkCallback{
            override fun networkSuccess(code: Int, returnValue: Any) {
                ToastUtil.show("保存成功")
                // Screens that listen for the "com.upload.ok" action can react to the saved
                // attachments before this screen closes.
                sendBroadcast(Intent("com.upload.ok"))
                finish()
            }

            override fun networkFailure(code: Int, returnValue: Any) {
            }

        }
            , url, 2070, map)
    }

    /**
     * 打开相机拍照，或从相册选择一张图片
     */
    private fun selectPicture(isS:Boolean) {
        // Both camera and gallery results go to handlePictureSelectResult; on cancel nothing
        // happens and the choice dialog stays open.
        val resultCallback = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                handlePictureSelectResult(result)
            }

            override fun onCancel() {}
        }
        if (isS) {
            PictureResultHelper.configCamera(
                PictureSelector.create(this)
                    .openCamera(SelectMimeType.ofImage())
                    .setSandboxFileEngine(PictureEngineProvider.getSandboxFileEngine())
                    .setCompressEngine(PictureEngineProvider.getCompressEngine())
            ).forResult(resultCallback)
        } else {
            PictureResultHelper.configGallery(
            PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(ImageEngineProvider.getImageEngine())
                        .setSandboxFileEngine(PictureEngineProvider.getSandboxFileEngine())
                        .setCompressEngine(PictureEngineProvider.getCompressEngine())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isPreviewImage(true)
                        .isDisplayCamera(false)
                        .isGif(false)
                        .isOpenClickSound(false)
            ).forResult(resultCallback)

        }
    }

    private fun showChoiseDailog() {
        // Maps the dialog's three buttons to the file picker, the camera and the gallery; other
        // ids are ignored.
        val callback = ResultCallback { viewId, _ ->
            when (viewId) {
                R.id.btnChooseFile -> this.chooseFile()
                R.id.pic_choise_btn_xj -> this.selectPicture(true)
                R.id.pic_choise_btn_tk -> this.selectPicture(false)
                else -> {}
            }
        }
        choiseDialog = PictureChoiseDialog(context, R.style.Translucent_NoTitle, callback)
        // The back key can cancel the dialog, but a tap outside it cannot.
        choiseDialog?.setBackCancelable(true)
        choiseDialog?.setOutsideCancelable(false)
        choiseDialog?.setAnimationStyle(R.style.dialog_up_anim)
        choiseDialog?.show()
    }

    /**
     * 处理文件选择（将URI） 的结果
     */
    private fun handleSelectedUri(uri: Uri) {
        // The name is checked before the size, so unsupported types are rejected without reading
        // the length; the same name is later shown and saved as old_name.
        val fileRealName = FileHelper.getFileName(DhbApplication.instance, uri)
        if (!FileTypeChecker.isSupportedFile(fileRealName)) {
            ToastUtil.show("格式不支持，支持格式：PDF、DOC、DOCX、XLS、XLSX、TXT、JPG、JPEG、PNG、RAR、ZIP、PFX")
            return
        }

        // When the length cannot be read, the size counts as 0 and the file passes.
        val fileSize = (DocumentFile.fromSingleUri(context, uri)?.length() ?: 0L)
        // The limit is 6 * 1024 * 1024 = 6,291,456 bytes; a file of exactly that size passes
        // because the test is strictly greater.
        if (fileSize > 6 * 1024 * 1024) {
            ToastUtil.show("单个附件最大为6MB")
            return
        }
        val item = OssFileItem().apply {
            // This bean is URI-based, unlike the path-based one in uploadSingleFile; after that
            // both follow the same add, refresh and upload steps.
            this.setUri(uri)
        }
        val bean = OrderUploadBean(item, fileRealName, 1)
        adapter.addData(bean)
        // The new bean has status 1, so this call disables the save button until its upload
        // succeeds.
        refreshSaveBtn()
        startUpload(bean)
    }

    private fun uploadSingleFile(file: File) {
        val item = OssFileItem().apply {
            this.setPath(file.absolutePath)
        }
        val bean = OrderUploadBean(item, file.name, 1)
        adapter.addData(bean)
        refreshSaveBtn()
        startUpload(bean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return
        }
        if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
            // 选择文件成功
            dismissDialog()
            handleSelectedUri(data.data!!)
        }
    }

    override fun onBackPressed() {
        // The system back key uses the same confirmation as the toolbar back button.
        back2()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_upload_attachment)
        // initData must run first, because initView formats the limit hint from allowUploadCount.
        initData()
        initView()

    }

    private fun initData() {
        orderId = intent.getStringExtra("order_id")
        // Falls back to 5 when the extra is absent.
        allowUploadCount = intent.getIntExtra("allowUploadCount", 5)
    }

    private fun initView() {
        tvMaxUploadLimitHint.text = getString(R.string.max_upload_file_limit_hint, allowUploadCount)
        orderDetailBack.setOnClickListener {
            back2()
        }
        btnSave.setOnClickListener {
            saveUrls()
        }
        val btnSave_back =
            ThemeHelper.getInstance().skinDrawables["skin_selected_gray_org"]
        // The themed background replaces the default only when the skin provides
        // "skin_selected_gray_org".
        if (btnSave_back != null) {
            btnSave.background = btnSave_back
        }
        btnAddFile.setOnClickListener {
            // Items count toward the limit whatever their status. Example: with a limit of 5 and
            // five rows, the message shows 5 and 5 and no dialog opens.
            if (allowUploadCount>adapter.data.size){
                showChoiseDailog()
            }else{
                ToastUtil.show(String.format(getString(R.string.max_upload_file_count),allowUploadCount,adapter.data.size))
            }
        }
        btnAddFile!!.setTextColor(
            ThemeHelper.getInstance()
                .getSkinColor(applicationContext, R.color.skin_logo)
        )
        rv.layoutManager = LinearLayoutManager(this@OrderUploadAttachmentActivity)
        rv.adapter = adapter
        // Shown by the adapter while the list is empty.
        adapter.setEmptyView(R.layout.layout_empty_attachment, rv)
        rv.addItemDecoration(DividerItemDecoration(this@OrderUploadAttachmentActivity, DividerItemDecoration.VERTICAL))
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.imgViewDelete -> DialogFactory.createButtonsDialog(
                    context,
                    object : DHBDialog.DialogClickListener {
                        override fun onNegativeClick(mDialog: DHBDialog, v: View?, mData: Any?) {
                            mDialog.dismiss()
                        }

                        // The position was captured when the delete icon was tapped.
                        override fun onPositiveClick(mDialog: DHBDialog, v: View?, mData: Any?) {
                            mDialog.dismiss()
                            adapter.data[position]
                            adapter.remove(position)
                            // Re-evaluates the button. Example: removing the only failed row from
                            // statuses [2,3] leaves [2] and enables save.
                            refreshSaveBtn()
                        }
                    }, "删除后无法恢复，确定删除？",
                    context.getString(R.string.confirm), context.getString(R.string.cancel)
                ).show()
                R.id.tvReupload -> {
                    // Retries the existing bean in place instead of adding a new row.
                    val oldBean = adapter.data[position]
                    reupload(oldBean)
                }
                else ->{

                }
            }
        }
    }

    companion object {
        private val TAG = "UploadAttachmentAct"

        @JvmStatic
        @get:JvmName("getTag")
        val logTag: String
            get() = TAG
    }
}
