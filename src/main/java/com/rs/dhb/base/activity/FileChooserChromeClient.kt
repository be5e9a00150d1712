/*
 * Answers file-upload requests from a page in the com.tencent.smtt WebView with a single image
 * from the gallery or the camera. onShowFileChooser keeps the page's callback and shows the choice
 * dialog. A button press asks for storage permission and then starts PictureSelector, and the
 * picked path goes through postFile to a FileProvider content Uri. Every outcome ends in
 * deliverFiles, which answers the pending callback once with one Uri or null and then clears it.
 */
package com.rs.dhb.base.activity

import android.net.Uri
import androidx.core.content.FileProvider
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.rs.dhb.R
import com.rs.dhb.utils.Logger
import com.rs.dhb.utils.picture.ImageEngineProvider
import com.rs.dhb.utils.picture.LocalMediaPathResolver
import com.rs.dhb.utils.picture.PictureEngineProvider
import com.rs.dhb.view.PictureChoiseDialog
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import rs.dhb.picture.selector.result.PictureResultHelper
import java.io.File

/**
 * WebChromeClient implementation that forwards file-chooser requests from the
 * hosted page to a picture choice dialog backed by [PictureSelector].
 */
class FileChooserChromeClient(val activity: DHBActivity) : WebChromeClient() {

    /**
     * Holds at most one pending request; it is cleared after every delivery so the page is
     * answered only once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var choiseDialog: PictureChoiseDialog? = null

    init {
        initDialog()
    }

    private fun initDialog() {
        // Built once in init and reused for every request. If permission is denied, nothing is
        // delivered, and the pending callback waits until the next chooser request answers it with
        // null.
        choiseDialog = PictureChoiseDialog(activity, R.style.dialog) { viewId, dialog ->
            activity.requestStoragePermission { granted ->
                if (granted) {
                    when (viewId) {
                        R.id.pic_choise_btn_tk -> launchPicker(camera = false)
                        R.id.pic_choise_btn_xj -> launchPicker(camera = true)
                    }
                }
            }
        }
        choiseDialog?.apply {
            // Back press and outside taps cannot cancel the dialog, so the cancel listener runs
            // only when cancel() is called explicitly.
            setCancelable(false)
            setOnCancelListener { deliverFiles(null) }
        }
    }

    private fun launchPicker(camera: Boolean) {
        val listener = object : OnResultCallbackListener<LocalMedia> {
            override fun onCancel() {
                choiseDialog?.dismiss()
                deliverFiles(null)
            }

            override fun onResult(result: ArrayList<LocalMedia>) {
                choiseDialog?.dismiss()
                // Only the first selected item is used. An empty result gives the path "", which
                // names no existing file, so postFile delivers null.
                val path = if (result.isNotEmpty()) LocalMediaPathResolver.resolvePath(result[0]) else ""
                try {
                    postFile(path)
                } catch (e: Exception) {
                    // Any failure in postFile, such as FileProvider rejecting a path outside its
                    // roots, still answers the page with null so the upload does not hang.
                    Logger.logError("StoreActivity", "postFile error", e)
                    deliverFiles(null)
                }
            }
        }
        if (camera) {
            PictureResultHelper.configCamera(
                PictureSelector.create(activity)
                    .openCamera(SelectMimeType.ofImage())
                    .setSandboxFileEngine(PictureEngineProvider.getSandboxFileEngine())
                    .setCompressEngine(PictureEngineProvider.getCompressEngine()),
            ).forResult(listener)
        } else {
            PictureResultHelper.configGallery(
                PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(ImageEngineProvider.getImageEngine())
                    .setSandboxFileEngine(PictureEngineProvider.getSandboxFileEngine())
                    .setCompressEngine(PictureEngineProvider.getCompressEngine())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .isPreviewImage(true)
                    .isGif(false)
                    .isOpenClickSound(false),
            ).forResult(listener)
        }
    }

    @Throws(Exception::class)
    fun postFile(result: String?) {
        // A null path makes the File constructor throw, which is why this declares @Throws and the
        // listener wraps the call.
        val file = File(result)
        if (file.exists() && file.length() > 0) {
            // The authority is the package name plus ".android7.fileprovider". FileProvider throws
            // if no provider with that authority covers the file.
            deliverFiles(
                FileProvider.getUriForFile(
                    activity,
                    activity.applicationInfo.packageName + ".android7.fileprovider",
                    file,
                ),
            )
        } else {
            deliverFiles(null)
        }
    }

    /**
     * Does nothing when no callback is pending, so delivering twice, for example after dismiss and
     * cancel, has no further effect.
     */
    private fun deliverFiles(uri: Uri?) {
        filePathCallback?.let { cb ->
            cb.onReceiveValue(if (uri == null) null else arrayOf(uri))
            filePathCallback = null
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams,
    ): Boolean {
        return try {
            // Answers any earlier unanswered request with null before replacing it, because each
            // WebView callback expects exactly one answer.
            this.filePathCallback?.onReceiveValue(null)
            this.filePathCallback = filePathCallback
            choiseDialog?.show()
            // Returning true claims the request, so the page waits for filePathCallback rather
            // than falling back to default handling.
            true
        } catch (e: Exception) {
            true
        }
    }
}
