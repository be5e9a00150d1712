/*
 * Maps feature groups to Android runtime permission lists, checks whether they are held, and shows
 * a one-time explanation dialog before asking the system for them. Each requestXxx method first
 * checks its group and reports true at once if every permission is held; otherwise it goes to
 * showRationaleDialog or showSettingsDialog. Those dialogs read a per-group boolean preference
 * whose key comes from getPermissionCheckedKey. Once that flag is set, later requests for the
 * group report false with no dialog and no system prompt. Agreeing starts requestPermissions,
 * whose result reaches PermissionCallback, and either button sets the flag, so an answered group
 * is not explained again.
 */
package com.rs.dhb.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.hjq.permissions.i;
import com.hjq.permissions.m0;
import com.rs.dhb.base.app.DhbApplication;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

import java.util.List;

import rs.dhb.manager.Utils.DialogFactory;
import rs.dhb.manager.view.DHBDialog;

/**
 * All members are static and the class keeps no fields that change; the only state shared between
 * calls is the per-group flags held through PreferenceUtils.
 */
public final class PermissionHelper {

    // 权限提示语
    public static final String CAMERA_PROMPT = "该功能需要使用相机权限，如果不同意会导致软件无法进行扫码，拍摄商品图片，支付凭证等，是否同意?";
    public static final String TAKE_PHOTO_PROMPT = "该功能需要使用相机，文件存储权限，如果不同意会导致软件无法进行拍照，是否同意?";
    public static final String PHONE_STATE_PROMPT = "软件需要使用手机状态权限，以便对PDA设备的有效性进行识别，如果拒绝可能导致PDA使用异常，是否同意?";
    public static final String LOCATION_PROMPT = "该功能需要使用定位功能，如果拒绝会导致软件定位失败，是否同意?";
    /**
     * No method here picks a prompt by itself: callers pass one of these strings as promptMessage
     * and it becomes the dialog body, so this one pairs with BLUETOOTH_And6 only by the caller's
     * choice.
     */
    public static final String BLUETOOTH_LOCATION_PROMPT = "蓝牙打印需要使用定位功能，如果拒绝可能会导致搜索不到蓝牙设备，是否同意?";
    public static final String STORAGE_PROMPT = "软件需要使用内存读取权限，以便进行系统日志存储，商品图片缓存和文件下载，如果拒绝会导致这些功能异常，是否同意?";
    public static final String IM_PROMPT = "IM功能需要使用存储，拍照和录音权限，以便发送图片和语音消息，如果拒绝则该功能不能正常使用，是否同意?";
    public static final String NOTIFICATION_PROMPT = "软件需要使用通知权限，以便即时收到系统通知，如果拒绝会导致这些功能异常，是否同意?";
    public static final String BLUETOOTH_PROMPT = "该功能需要使用蓝牙权限，如果拒绝会导致软件蓝牙连接失败，是否允许?";

    /**
     * Groups that getPermissionsFor turns into permission arrays; name() of each value also forms
     * its preference key, so renaming a value changes its key and drops its stored flag.
     */
    public enum PermissionEnum {
        PHONE_STATUS,
        CAMERA,
        TAKE_PHOTO,
        BLUETOOTH_And6,
        STORAGE,
        RECORD_AUDIO,
        IM,
        NOTIFICATION,
        BLUETOOTH_And12,
        OVERLAY

    }

    /**
     * Receives true only when the group is already held or the system request reports that every
     * permission was granted; an earlier prompt, a declined dialog, a partial grant or the other
     * request outcome all give false.
     */
    public interface PermissionCallback {
        void onPermissionBack(boolean isOk);
    }

    /**
     * Builds a new array on every call, so storage-related groups are decided by the app's
     * targetSdkVersion, not by the Android version the device runs. Any value without a case, such
     * as OVERLAY, returns null.
     */
    public static String[] getPermissionsFor(PermissionEnum permissionEnum) {
        String[] permissions = null;
        switch (permissionEnum) {
            case PHONE_STATUS:
                permissions = new String[]{READ_PHONE_STATE_PERMISSION};
                break;
            case CAMERA:
                permissions = new String[]{CAMERA_PERMISSION};
                break;
            case TAKE_PHOTO:
                // Targeting API 33 (TIRAMISU) or higher swaps READ_EXTERNAL_STORAGE for the three
                // READ_MEDIA permissions but keeps WRITE_EXTERNAL_STORAGE; for example
                // targetSdkVersion 33 gives five entries: camera, images, video, audio and write.
                if (DhbApplication.instance.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{
                            CAMERA_PERMISSION,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            WRITE_EXTERNAL_STORAGE_PERMISSION,
                    };
                } else {
                    // Below API 33, for example targetSdkVersion 31, the list is camera plus read
                    // and write external storage, three entries.
                    permissions = new String[]{
                            CAMERA_PERMISSION,
                            READ_EXTERNAL_STORAGE_PERMISSION,
                            WRITE_EXTERNAL_STORAGE_PERMISSION,
                    };
                }
                break;

            case NOTIFICATION:
                permissions = new String[]{
                        Manifest.permission.POST_NOTIFICATIONS,
                };
                break;
            case STORAGE:
                // Same target-version rule as TAKE_PHOTO without the camera: four entries at API
                // 33 or higher, two below it.
                if (DhbApplication.instance.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            WRITE_EXTERNAL_STORAGE_PERMISSION};
                } else {
                    permissions = new String[]{
                            READ_EXTERNAL_STORAGE_PERMISSION,
                            WRITE_EXTERNAL_STORAGE_PERMISSION,
                    };
                }
                break;
            case RECORD_AUDIO:
                permissions = new String[]{RECORD_AUDIO_PERMISSION};
                break;
            // This group asks only for fine and coarse location, not for any Bluetooth permission,
            // which is why BLUETOOTH_LOCATION_PROMPT speaks of finding Bluetooth devices through
            // location.
            case BLUETOOTH_And6:
                permissions = new String[]{FINE_LOCATION_PERMISSION, COARSE_LOCATION_PERMISSION,};
                break;
            // This group lists the three Bluetooth runtime permissions and no location permission.
            case BLUETOOTH_And12:
                permissions = new String[]{
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_SCAN,
                };
                break;
            case IM:
                // At API 33 or higher the IM list has five entries and, unlike TAKE_PHOTO and
                // STORAGE, no WRITE_EXTERNAL_STORAGE; below it there are four entries, with read
                // and write external storage.
                if (DhbApplication.instance.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{CAMERA_PERMISSION,
                            RECORD_AUDIO_PERMISSION,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                    };
                } else {
                    permissions = new String[]{CAMERA_PERMISSION,
                            RECORD_AUDIO_PERMISSION,
                            READ_EXTERNAL_STORAGE_PERMISSION,
                            WRITE_EXTERNAL_STORAGE_PERMISSION,
                    };
                }
                break;
            // OVERLAY reaches this branch, so its result stays null.
            default:
                break;
        }
        return permissions;
    }

    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, PermissionEnum permissionEnum) {
        // Only forwards to hasPermission; the initial false is always overwritten.
        boolean isOk = false;
        isOk = hasPermission(context, permissionEnum);
        return isOk;
    }

    /**
     * 检查权限
     */
    public static boolean hasPermission(Context context, PermissionEnum permissionEnum) {
        boolean isOk = false;
        // The group is resolved again on each check, so the target-version branch in
        // getPermissionsFor decides which permissions are tested.
        String[] permissions = getPermissionsFor(permissionEnum);
        isOk = hasPermissions(context, permissions);
        return isOk;
    }

    /**
     * 检查权限
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // The result depends entirely on m0.m; the array is passed unchanged, including null for
        // OVERLAY.
        return m0.m(context,permissions);
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Activity activity, final PermissionCallback callback, String[] permissions) {
        // Hands the array to m0.b0(activity).r(...).t(...) and returns at once; the callback is
        // called later from one of the two overrides below, never from this method directly.
        m0.b0(activity).r(permissions)
                .t(new i() {
                    @Override
                    public void a(@NonNull List<String> permissions, boolean isDoNeverAsk) {
                        if (callback != null) {
                            callback.onPermissionBack(false);
                        }
                    }

                    @Override
                    public void b(@NonNull List<String> permissions, boolean isAll) {
                        if (callback == null) {
                            return;
                        }
                        // Callers get a single boolean: a partial grant, for example camera
                        // granted but audio refused in the IM group, gives false just like a full
                        // refusal.
                        if (isAll) {
                            //权限申请成功
                            callback.onPermissionBack(true);
                        } else {
                            //这里可以看出，部分权限获取成功了，部分没有获取成功
                            callback.onPermissionBack(false);
                        }
                    }
                });
    }

    @NonNull
    public static String getPermissionCheckedKey(PermissionEnum permissionEnum) {
        // Example: PermissionEnum.CAMERA gives the key "CAMERA_permission_has_checked"; each group
        // has its own key, so flags never overlap.
        return permissionEnum.name() + "_permission_has_checked";
    }

    /**
     * 请求手机状态权限
     */
    public static void requestPhoneStatusPermission(Activity activity, String promptMessage, final PermissionCallback callback) {
        // The callback is called here without a null check, so it must be non-null; only
        // showRationaleDialog tolerates null.
        if (checkPermission(activity, PermissionEnum.PHONE_STATUS)) {
            //已经拥有权限
            callback.onPermissionBack(true);
            return;
        }
        showRationaleDialog(activity, PermissionEnum.PHONE_STATUS, callback, promptMessage);
    }

    /**
     * 请求摄像头权限
     */
    public static void requestCameraPermission(Activity activity, String promptMessage, final PermissionCallback callback) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.CAMERA)) {
            callback.onPermissionBack(true);
            return;
        }
        showRationaleDialog(activity, PermissionEnum.CAMERA, callback, promptMessage);
    }

    /**
     * 请求录音权限
     */
    public static void requestRecordAudioPermission(Activity activity, String promptMessage, final PermissionCallback callback) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.RECORD_AUDIO)) {
            callback.onPermissionBack(true);
            return;
        }
        showRationaleDialog(activity, PermissionEnum.RECORD_AUDIO, callback, promptMessage);
    }

    /**
     * 请求文件存储权限
     */
    public static void requestStoragePermission(Activity activity, String promptMessage, final PermissionCallback callback) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.STORAGE)) {
            callback.onPermissionBack(true);
            return;
        }
        showRationaleDialog(activity, PermissionEnum.STORAGE, callback, promptMessage);
    }

    /**
     * 请求拍照权限
     */
    public static void requestTakePhotoPermission(Activity activity, String promptMessage, final PermissionCallback callback) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.TAKE_PHOTO)) {
            callback.onPermissionBack(true);
            return;
        }
        showRationaleDialog(activity, PermissionEnum.TAKE_PHOTO, callback, promptMessage);
    }

    /**
     * 请求蓝牙权限
     */
    public static void requestBluetooth6Permission(Activity activity, String promptMessage, boolean showNotPromptAfter, final PermissionCallback callback) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.BLUETOOTH_And6)) {
            callback.onPermissionBack(true);
            return;
        }
        // When showNotPromptAfter is false the request ends with false at once: no dialog, no
        // system prompt, and the flag is left unchanged.
        if (showNotPromptAfter) {
            showRationaleDialog(activity, PermissionEnum.BLUETOOTH_And6, callback, promptMessage);
        } else {
            callback.onPermissionBack(false);
        }
    }

    /**
     * 发现蓝牙设备必系统要定位权限
     */
    public static void requestBluetooth6PermissionWithSettings(Activity activity, String promptMessage, final PermissionCallback callback, boolean showNotPromptAfter) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.BLUETOOTH_And6)) {
            callback.onPermissionBack(true);
            return;
        }
        // Unlike requestBluetooth6Permission this always goes to the flagged dialog and forwards
        // showNotPromptAfter to DialogFactory.createFlaggedDialog instead of using it to skip the
        // dialog.
        showSettingsDialog(activity, PermissionEnum.BLUETOOTH_And6, callback, promptMessage, showNotPromptAfter);
    }

    /**
     * 请求蓝牙权限
     */
    public static void requestBluetooth12Permission(Activity activity, String promptMessage, boolean showNotPromptAfter, final PermissionCallback callback) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.BLUETOOTH_And12)) {
            callback.onPermissionBack(true);
            return;
        }
        // Same rule as the Android 6 variant: false skips the dialog and leaves the flag
        // untouched.
        if (showNotPromptAfter) {
            showRationaleDialog(activity, PermissionEnum.BLUETOOTH_And12, callback, promptMessage);
        } else {
            callback.onPermissionBack(false);
        }
    }

    /**
     * 请求IM相关权限
     */
    public static void requestImPermission(Activity activity, String promptMessage, final PermissionCallback callback) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.IM)) {
            callback.onPermissionBack(true);
            return;
        }
        showRationaleDialog(activity, PermissionEnum.IM, callback, promptMessage);
    }

    /**
     * 请求通知权限
     */
    public static void requestNotificationPermission(Activity activity, String promptMessage, final PermissionCallback callback) {
        //已经拥有权限
        if (checkPermission(activity, PermissionEnum.NOTIFICATION)) {
            callback.onPermissionBack(true);
            return;
        }
        showRationaleDialog(activity, PermissionEnum.NOTIFICATION, callback, promptMessage);
    }


    /**
     * Shows the explanation at most until it is answered: if the group's flag is already set it
     * ends the request with false, and otherwise either button sets the flag.
     */
    private static void showRationaleDialog(Activity activity, PermissionEnum permissionEnum, final PermissionCallback callback, String promptMessage) {
        final String key = getPermissionCheckedKey(permissionEnum);
        // A set flag means the user already answered this group's dialog, so the request ends
        // without showing anything or asking the system.
        if (isPermissionChecked(key)) {
            if (callback != null) {
                //之前已经提示过，就直接结束这个申请
                callback.onPermissionBack(false);
            }
            return;
        }
        DHBDialog rationaleDialog = DialogFactory.createButtonsDialog(activity, new DHBDialog.DialogClickListener() {
            // The system request starts before the flag is stored and the dialog dismissed; its
            // result reaches the callback later, not from this click.
            @Override
            public void onPositiveClick(DHBDialog dialog, View root, Object object) {
                //申请权限
                requestPermissions(activity, callback, getPermissionsFor(permissionEnum));
                //记录已经提示过
                clearPermissionChecked(key);
                dialog.dismiss();
            }

            // Declining reports false and still sets the flag, so a single "不同意" stops this dialog
            // and the system prompt for the group on later requests.
            @Override
            public void onNegativeClick(DHBDialog dialog, View root, Object object) {
                if (callback != null) {
                    //本次申请被取消
                    callback.onPermissionBack(false);
                }
                //记录已经提示过
                clearPermissionChecked(key);
                dialog.dismiss();
            }
        }, promptMessage, "同意", "不同意");

        // Nothing is reported until a button is pressed; closing the dialog another way calls no
        // callback and sets no flag.
        rationaleDialog.show();
    }

    /**
     * Same flow as showRationaleDialog but built with createFlaggedDialog and showNotPromptAgain;
     * the flag is written through the passed activity rather than the application instance used by
     * isPermissionChecked.
     */
    private static void showSettingsDialog(Activity activity, PermissionEnum permissionEnum, final PermissionCallback callback, String promptMessage, boolean showNotPromptAgain) {
        final String key = getPermissionCheckedKey(permissionEnum);
        // Shares its key with showRationaleDialog, so answering either dialog for BLUETOOTH_And6
        // suppresses both.
        if (isPermissionChecked(key)) {
            if (callback != null) {
                callback.onPermissionBack(false);
            }
            return;
        }
        DHBDialog settingsDialog = DialogFactory.createFlaggedDialog(activity, new DHBDialog.DialogClickListener() {
            @Override
            public void onPositiveClick(DHBDialog dialog, View root, Object object) {
                //申请权限
                requestPermissions(activity, callback, getPermissionsFor(permissionEnum));
                //记录一个标志，不再提示
                PreferenceUtils.putBoolean(activity,key,true);

                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DHBDialog dialog, View root, Object object) {
                if (callback != null) {
                    callback.onPermissionBack(false);
                }
                //记录一个标志，不再提示
                PreferenceUtils.putBoolean(activity,key,true);

                dialog.dismiss();
            }
        }, promptMessage, "同意", "不同意", showNotPromptAgain);

        settingsDialog.show();
    }

    /**
     * Reads through DhbApplication.instance, so it works without an Activity, and it returns
     * whatever PreferenceUtils.getBoolean gives for a key that was never stored.
     */
    public static boolean isPermissionChecked(String key) {
        return PreferenceUtils.getBoolean(DhbApplication.instance, key);
    }

    /**
     * 标记该权限已经提示过
     */
    public static void clearPermissionChecked(String key) {
        // Stores true, the value isPermissionChecked tests, so calling this marks the group as
        // prompted and later dialogs for it are skipped.
        PreferenceUtils.putBoolean(DhbApplication.instance, key, true);

    }

    /**
     * {@link Manifest.permission#CAMERA}
     * 拍照和录像
     * 允许访问摄像头进行拍照。
     */
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    /**
     * {@link Manifest.permission#RECORD_AUDIO}
     * 录音
     * 允许应用程序获取麦克风权限进行录音。
     */
    public static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;

    /**
     * {@link Manifest.permission#READ_PHONE_STATE}
     * 读取手机状态
     */
    public static final String READ_PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;

    /**
     * {@link Manifest.permission#CALL_PHONE}
     * 直接拨打电话
     * 允许应用程序不通过拨号程序直接播打电话。
     */
    public static final String CALL_PHONE_PERMISSION = Manifest.permission.CALL_PHONE;

    /**
     * {@link Manifest.permission#READ_CALL_LOG}
     * 读取通话记录
     */
    public static final String READ_CALL_LOG_PERMISSION = Manifest.permission.READ_CALL_LOG;

    /**
     * {@link Manifest.permission#WRITE_CALL_LOG}
     * 写入通话记录
     */
    public static final String WRITE_CALL_LOG_PERMISSION = Manifest.permission.WRITE_CALL_LOG;

    /**
     * Manifest permission names exposed as constants alongside the others; getPermissionsFor puts
     * none of these five into any group.
     */
    public static final String ADD_VOICEMAIL_PERMISSION = Manifest.permission.ADD_VOICEMAIL;
    public static final String USE_SIP_PERMISSION = Manifest.permission.USE_SIP;
    public static final String PROCESS_OUTGOING_CALLS_PERMISSION = Manifest.permission.PROCESS_OUTGOING_CALLS;
    public static final String ANSWER_PHONE_CALLS_PERMISSION = Manifest.permission.ANSWER_PHONE_CALLS;
    public static final String READ_PHONE_NUMBERS_PERMISSION = Manifest.permission.READ_PHONE_NUMBERS;

    /**
     * {@link Manifest.permission#BODY_SENSORS}
     * 访问身体传感器数据
     */
    public static final String BODY_SENSORS_PERMISSION = Manifest.permission.BODY_SENSORS;

    /**
     * 读取外部存储
     * {@link Manifest.permission#READ_EXTERNAL_STORAGE}
     */
    public static final String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * 写入外部存储
     * {@link Manifest.permission#WRITE_EXTERNAL_STORAGE}
     */
    public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * 使用精确位置
     * {@link Manifest.permission#ACCESS_FINE_LOCATION}
     */
    public static final String FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * 使用粗略位置
     * {@link Manifest.permission#ACCESS_COARSE_LOCATION}
     */
    public static final String COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * 请求安装应用程序
     */
    public static final String INSTALL_PACKAGES_PERMISSION = Manifest.permission.REQUEST_INSTALL_PACKAGES;

    /**
     * 在其他应用程序的上层绘制，用于实现悬浮框
     */
    public static final String SYSTEM_ALERT_WINDOW_PERMISSION = Manifest.permission.SYSTEM_ALERT_WINDOW;

}
