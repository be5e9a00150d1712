/*
 * Passes the check straight to FileHelper.hasExternalStorage and keeps no state of its own.
 */
package vendor.security.mobile.core.module.storage;

import com.zenvidex.dhbplugin.file.FileHelper;

/**
 * 外部存储是否已挂载可读写
 */
public class ExternalStorage {

    public static boolean isAvailable() {
        return FileHelper.hasExternalStorage();
    }
}
