package vendor.security.mobile.core.module.storage;

import android.os.Environment;

/**
 * 外部存储是否已挂载可读写
 */
public class ExternalStorage {

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
