/*
 * Lets the user attach images and documents to an order and upload them to object storage. The
 * add-file button opens a choice dialog, which routes to the camera, the gallery or the system
 * document picker. A picked image reaches uploadFile, and a picked document URI returns through
 * onActivityResult to uploadFromUri. Both add an OrderUploadBean row to the adapter and start an
 * upload whose callback marks the row 2 on success or 3 on failure. saveAttachments posts the
 * keys, URLs and names gathered from those rows. A separate counter path handles task 9527 replies
 * and either offers a retry or pops this fragment and broadcasts completion.
 */
package com.rs.dhb.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.order.adapter.OrderAddAttachmentAdapter;
import com.rs.dhb.oss.OssFileItem;
import com.rs.dhb.oss.OssUploadHelper;
import com.rs.dhb.oss.upload.OrderUploadBean;
import com.rs.dhb.provider.FileUriHelper;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.ImageCompressor;
import com.rs.dhb.utils.picture.ImageEngineProvider;
import com.rs.dhb.utils.picture.LocalMediaPathResolver;
import com.rs.dhb.utils.picture.PictureEngineProvider;
import com.rs.dhb.view.ConfirmDialog;
import com.rs.dhb.view.PictureChoiseDialog;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.date.DateUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.file.FileHelper;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rs.dhb.picture.selector.result.PictureResultHelper;

public class OrderUpdateFragment extends Fragment implements NetworkCallback {
    private static final String UPDATE_PAGE_NAME="OrderUpdateFragment";
    private static final String EXTRA_FILE_PAGE_NAME="OrderExtraFileFragment";


    /**
     * Passed with the document picker intent; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_PICK_FILE = 100;

    /**
     * Passed with the capture intent in openCamera2.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1458;

    @BindView(R.id.btnAddFile)
    Button btnAddFile;

    /**
     * Resolved through a different R class from the other views, matching the binding class below.
     */
    @BindView(com.rs.maitengtiyu.com.R.id.rv)
    RecyclerView rv;

    @BindView(R.id.tvMaxUploadLimitHint)
    TextView tvMaxUploadLimitHint;


    /**
     * Buttons built by addButton, in display order; a front button goes to index 0.
     */
    private List<Button> addButtons = new ArrayList<>();

    /**
     * Its size sets totalUploadCount in beginUpload, and its emptiness decides whether the retry
     * dialog appears after the last task 9527 reply.
     */
    private Map<Integer, Bitmap> pendingBitmaps = new HashMap<>();

    private int addButtonIndex;

    private File photoFile;

    private File tempFile;

    private String orderId;

    private String businessType = "business_orders";

    private ConfirmDialog retryDialog;



    /**
     * finishedUploadCount goes up on every task 9527 reply, success or failure. It is compared
     * with totalUploadCount to spot the last reply, and it is reset to 0 before a retry dialog is
     * shown.
     */
    private int finishedUploadCount;
    private int totalUploadCount;

    private OssUploadHelper ossUploader = OssUploadHelper.INSTANCE;

    private PictureChoiseDialog pictureChoiceDialog;

    /**
     * Holds one bean per picked file. Its list order is the order saveAttachments sends.
     */
    private OrderAddAttachmentAdapter attachmentAdapter = new OrderAddAttachmentAdapter();

    /**
     * Builds a square button dimen_110 wide. Each button already present pushes the left margin
     * right by one width plus the dimen_29 gap. With 30, 29 and 110 pixels and two buttons
     * present: 30 + 29*2 + 2*110 = 308.
     */
    private void addButton(boolean addFront) {

        int dimen_110 = (int) getResources().getDimension(R.dimen.dimen_110_dip);
        int dimen_30 = (int) getResources().getDimension(R.dimen.dimen_30_dip);
        int dimen_60 = (int) getResources().getDimension(R.dimen.dimen_30_dip);
        int dimen_top = (int) getResources().getDimension(R.dimen.dimen_29_dip);
        int top_height = (int) getResources().getDimension(R.dimen.dimen_29_dip);
        int leftMargin = dimen_30;
        if(addButtons.size()>0){
            leftMargin+=(dimen_top*addButtons.size()+(addButtons.size()*dimen_110));
        }
        Button btn = new Button(getContext());
        btn.setBackgroundResource(R.drawable.add);
        btn.setTag("F");
        // The id is the current minutes and seconds as digits. For example, 07:45 gives "0745",
        // which parses to 745, so ids fall in 0..5959.
        btn.setId(Integer.parseInt(DateUtils.formatNow("mmss")));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dimen_110,
                dimen_110);
        if (addFront) {
            lp.leftMargin = dimen_60;
        } else {
            lp.leftMargin = leftMargin;
        }
        lp.topMargin = top_height;
        btn.setLayoutParams(lp);
        if(addFront){
            addButtons.add(0, btn);
        }else{
            addButtons.add(btn);
        }

    }

    /**
     * The accepted types go in EXTRA_MIME_TYPES as an array. CATEGORY_OPENABLE limits results to
     * URIs that can be opened as streams. The chosen URI returns through onActivityResult.
     */
    private void launchFilePicker() {
        Intent filePickerIntent;
        filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        filePickerIntent.setType("image/*|application/pdf|application/msword|application/vnd.openxmlformats-officedocument.wordprocessingml.document|" +
                "application/vnd.ms-excel|application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        String[] mimeTypes = {
                "application/msword", // .doc
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
                "application/pdf", // .pdf
                "image/*", // all image,
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        };
        filePickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(filePickerIntent, REQUEST_PICK_FILE);
    }

    /**
     * The dialog exists only after showChoiceDialog has run, hence the null check.
     */
    private void dismissChoiceDialog(){
        if(pictureChoiceDialog!=null){
            pictureChoiceDialog.dismiss();
        }
    }

    /**
     * Returns without doing anything when there is no external storage. Otherwise the camera
     * writes to photoFile through a content URI from FileUriHelper.
     */
    private void openCamera2() {
        if (!FileHelper.hasExternalStorage()) {
            return;
        }
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定存储路径，这样就可以保存原图了
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUriHelper.getUriForFile(getContext(), photoFile));
        startActivityForResult(openCameraIntent , REQUEST_CAPTURE_IMAGE);
    }

    /**
     * Stores count and order_id; onCreateView reads only order_id.
     */
    public static OrderUpdateFragment newInstance(int count,String order_id) {
        OrderUpdateFragment fgt = new OrderUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putString("order_id", order_id);
        fgt.setArguments(bundle);
        return fgt;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored. getData holds the content URI of
        // the chosen document.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_FILE) {
            uploadFromUri(data.getData());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fgm_od_update_file,null);
        ButterKnife.bind(this, rootView);

        // The hint text embeds the configured upload limit through a format argument.
        int maxLimit = ConfigHelper.getOrderSalePictureLimit();
        String hintText = getString(R.string.max_upload_file_limit_hint, maxLimit);
        tvMaxUploadLimitHint.setText(hintText);

        // Precondition: the fragment was built by newInstance, so the arguments exist.
        Bundle bundle = getArguments();
        orderId = bundle.getString("order_id");
        // The list is empty at this point, so this first button gets the plain dimen_30 left
        // margin.
        addButton(false);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(attachmentAdapter);

        btnAddFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showChoiceDialog();
            }
        });
        return rootView;
    }
    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd(EXTRA_FILE_PAGE_NAME);
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart(EXTRA_FILE_PAGE_NAME);
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public static final int UPLOAD_REQUEST_CODE =909;


    /**
     * Button id 1 of the retry dialog restarts the counting through beginUpload. Id 2 dismisses
     * the dialog, shows a toast and leaves through popBackStackAndNotify. Other ids do nothing.
     */
    private ResultCallback retryCallback = new ResultCallback() {

        @Override
        public void callBack(int viewId, Object data) {
            switch (viewId) {
                case 1:
                    beginUpload();
                    break;
                case 2:
                    retryDialog.dismiss();
                    ToastUtil.show(getActivity(), getString(R.string.quxiaofu_c3q));
                    popBackStackAndNotify();
                    break;
            }
        }
    };

    /**
     * Pops this fragment and sends the "com.upload.ok" broadcast to receivers of that action. It
     * runs both after a full success and after the user cancels a retry.
     */
    private void popBackStackAndNotify() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
        Intent intent = new Intent("com.upload.ok");
        getActivity().sendBroadcast(intent);
    }

    /**
     * The choice dialog closes before compression starts. If compression fails, nothing is
     * uploaded and the user sees no message.
     */
    private void compressAndUpload(Bitmap bitmap){
        dismissChoiceDialog();
        ImageCompressor.INSTANCE.compress(bitmap, new ImageCompressor.CompressCallback() {
            @Override
            public void onSuccess(@NonNull File f) {
                uploadFile(f);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // do nothing
            }
        });
    }

    /**
     * The bean is added before the upload starts, so its row appears at once with status 1. The
     * callbacks change that same bean and refresh the adapter. Only the first entry of each list
     * is read, because a single file item is uploaded.
     */
    private void uploadFile(File localFile) {
        final OssFileItem fileItem = new OssFileItem();
        fileItem.setFilePath(localFile.getAbsolutePath());
        final OrderUploadBean bean = new OrderUploadBean(fileItem, localFile.getName(), 1);
        attachmentAdapter.addData(bean);
        ossUploader.upload(fileItem, new OssUploadHelper.OssUploadCallback() {
            @Override
            public void onUploadSuccess(@NonNull List<String> fileNames, @NonNull List<String> fileSourceNames, @NonNull List<String> ossKeys,
                            @NonNull List<String> fileHttpUrls) {
                String txt = "onOSSUploadSuccess==" + fileSourceNames.toString();
                bean.setUploadStatus(2);
                bean.setRemark(fileSourceNames.get(0));
                bean.setOssUrl(fileHttpUrls.get(0));
                bean.setOssKey(ossKeys.get(0));
                attachmentAdapter.notifyDataSetChanged();

            }

            @Override
            public void onUploadFail(String error) {
                String errorMsg = "onOSSUploadFail==" + error;
                bean.setUploadStatus(3);
                attachmentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works like uploadFile, but the source is a content URI, and the shown name comes from
     * FileHelper.getFileName, not a File name.
     */
    private void uploadFromUri(Uri localUri) {
        String uriPath = "URI PATH=="+localUri.getPath();
        String fileRealName = FileHelper.getFileName(DhbApplication.getInstance(), localUri);
        String fileNamePrint = "fileRealName ==" + fileRealName;

        final OssFileItem fileItem = new OssFileItem();
        fileItem.setFileUri(localUri);
        final OrderUploadBean bean = new OrderUploadBean(fileItem, fileRealName, 1);
        attachmentAdapter.addData(bean);
        ossUploader.upload(fileItem, new OssUploadHelper.OssUploadCallback() {
            @Override
            public void onUploadSuccess(@NonNull List<String> fileNames, @NonNull List<String> fileSourceNames, @NonNull List<String> ossKeys,
                            @NonNull List<String> fileHttpUrls) {
                bean.setUploadStatus(2);
                bean.setRemark(fileSourceNames.get(0));
                bean.setOssUrl(fileHttpUrls.get(0));
                bean.setOssKey(ossKeys.get(0));
                attachmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUploadFail(String error) {
                String fileFail = "onOSSUploadFail==" + error;
                bean.setUploadStatus(3);
                attachmentAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * The total counts the pending entries at the moment of the call. The loading dialog is shown
     * with empty text until the replies dismiss it.
     */
    private void beginUpload(){
        totalUploadCount = pendingBitmaps.size();
        LoadingDialog.show(getActivity(),"");
    }


    @Override
    public void networkException(int taskId, Object arg, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, taskId, arg, e);
    }

    @Override
    public void permissionDenied(JSONObject jsonObject, int requestId, String skey, String response) {
        CallbackUtils.handlePermissionDenied(this, jsonObject, requestId, skey, response);
    }

    @Override
    public void networkFailure(int taskId, Object arg) {
        // A failure still counts as a finished reply, and the loading dialog closes on each one. A
        // retry is offered only when this was the last reply and some entries are still pending.
        if (taskId == 9527) {
            finishedUploadCount++;
            LoadingDialog.dismiss();
            if (finishedUploadCount == totalUploadCount && !pendingBitmaps.isEmpty()) {
                finishedUploadCount = 0;
                LoadingDialog.dismiss();
                String msg = "图片上传失败，是否重新上传?";
                retryDialog = new ConfirmDialog(getActivity(),
                        R.style.Translucent_NoTitle, retryCallback, getString(R.string.tishi_yvm), msg, null);
                retryDialog.show();
            }
        }
    }

    @Override
    public void networkSuccess(int taskId, Object arg) {
        // For task 9527 the reply is a String array of key then JSON. A success removes that key
        // from the pending map. Example: total 3, two successes and then a failure. At the third
        // reply finished equals 3 and the map is not empty, so the retry dialog appears.
        if (taskId == 9527) {
            finishedUploadCount++;
            String[] response = (String[]) arg;
            String key = response[0];
            String json = response[1];
            if (JsonUtils.isResponseSuccess(json)) {
                pendingBitmaps.remove(key);
                if (finishedUploadCount == totalUploadCount) {
                  LoadingDialog.dismiss();
                    String successMsg = getString(R.string.fujianshang_t6t);
                    ToastUtil.show(getActivity(), successMsg);
                    popBackStackAndNotify();
                }
            } else {
                // A reply that is not a success leaves its key pending. Once the last reply is in,
                // the counter resets and a retry is offered.
                if (finishedUploadCount == totalUploadCount
                        && !pendingBitmaps.isEmpty()) {
                    finishedUploadCount = 0;
                    String msg = "图片上传失败，是否重新上传?";
                    retryDialog = new ConfirmDialog(getActivity(),
                            R.style.Translucent_NoTitle, retryCallback, getString(R.string.tishi_yvm), msg, null);
                    retryDialog.show();

                }
            }
        }
    }


    /**
     * Only the first selected item is used. An empty result leaves the path empty, and uploadFile
     * is still called with it.
     */
    private void uploadSelectedMedia(ArrayList<LocalMedia> resultList){
        String localPath = "";
        if (resultList.size() > 0) {
            LocalMedia media = resultList.get(0);
            localPath = LocalMediaPathResolver.resolvePath(media);
        }
        dismissChoiceDialog();
        final File localFile = new File(localPath);
        uploadFile(localFile);
    }

    /**
     * Builds three parallel lists in adapter order, so index i in each belongs to the same
     * attachment. file_path carries the storage keys, file_name the URLs and old_name the display
     * names, each as a JSON array inside val.
     */
    private void saveAttachments(){
        List<String> ossKeys = new ArrayList<>();
        List<String> ossUrls = new ArrayList<>();
        List<String> remarkLabels = new ArrayList<>();

        List<OrderUploadBean> attachments = attachmentAdapter.getData();
        for (OrderUploadBean i: attachments) {
            ossKeys.add(i.getOssKey());
            ossUrls.add(i.getOssUrl());
            remarkLabels.add(i.getFileName());
        }

        String url = C.BaseUrl;
        Map<String, String> valueParam = new HashMap<>();
        valueParam.put("skey", AppConfig.skey);
        valueParam.put("content_id", orderId);
        valueParam.put("file_path", JsonUtils.toJson(ossKeys));
        valueParam.put("file_name", JsonUtils.toJson(ossUrls));
        valueParam.put("old_name", JsonUtils.toJson(remarkLabels));
        valueParam.put("type", "main");

        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("c", "Order");
        paraMap.put("a", "saveAttach");
        paraMap.put("val", JsonUtils.mapToJsonString(valueParam));
        // Posted as task 2070 with its own callback. Its success and failure bodies are empty, so
        // the outcome is not shown, and the `this` passed to CallbackUtils is that callback, not
        // the fragment.
        ZenviDexNet.doPostWithHandleError(this, new NetworkCallback() {
            @Override
            public void networkException(int taskId, Object arg, Exception e) {
                CallbackUtils.notifyNetworkFailure(this, taskId, arg, e);
            }

            @Override
            public void networkFailure(int taskId, Object arg) {

            }

            @Override
            public void networkSuccess(int taskId, Object arg) {

            }

            @Override
            public void permissionDenied(JSONObject jsonObject, int requestId, String skey, String response) {
                CallbackUtils.handlePermissionDenied(this, jsonObject, requestId, skey, response);
            }
        }, url, 2070, paraMap);

    }

    /**
     * The camera and the gallery share the same sandbox and compress engines. The gallery adds an
     * image engine, selection mode 1, preview on, GIFs off and the click sound off. Either result
     * goes to uploadSelectedMedia, and a cancel does nothing.
     */
    private void selectPicture(boolean isCamera) {
        OnResultCallbackListener<LocalMedia> resultListener = new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                uploadSelectedMedia(result);
            }

            @Override
            public void onCancel() {
            }
        };
        if (isCamera) {
            PictureResultHelper.configCamera(PictureSelector.create(this)
                    .openCamera(SelectMimeType.ofImage())
                    .setSandboxFileEngine(PictureEngineProvider.getSandboxFileEngine())
                    .setCompressEngine(PictureEngineProvider.getCompressEngine()))
                    .forResult(resultListener);
        } else {
            PictureResultHelper.configGallery(PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(ImageEngineProvider.getImageEngine())
                    .setSandboxFileEngine(PictureEngineProvider.getSandboxFileEngine())
                    .setCompressEngine(PictureEngineProvider.getCompressEngine())
                    .setSelectionMode(1)
                    .isPreviewImage(true)
                    .isGif(false)
                    .isOpenClickSound(false))
                    .forResult(resultListener);
        }
    }


    /**
     * Builds a new dialog on each call and keeps it so that dismissChoiceDialog can close it. The
     * button ids route to camera, gallery or document picker, and any other id is ignored.
     */
    private void showChoiceDialog() {
        pictureChoiceDialog = new PictureChoiseDialog(getContext(), R.style.Translucent_NoTitle,
                new ResultCallback() {
                    @Override
                    public void callBack(int viewId, Object data) {
                        switch (viewId) {

                            case R.id.pic_choise_btn_xj://相机
                                selectPicture(true);
                                break;
                            case R.id.pic_choise_btn_tk://图库
                                selectPicture(false);
                                break;
                            case R.id.btnChooseFile:
                                launchFilePicker();
                                break;
                        }
                    }
                });
        pictureChoiceDialog.setAnimationStyle(R.style.dialog_up_anim);
        pictureChoiceDialog.show();
    }

}
