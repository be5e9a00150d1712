/*
 * Wraps FileProvider.getUriForFile with this app's authority, so callers pass only a context and a
 * file; the file must lie under a path the provider declares.
 */
package com.rs.dhb.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 给其它应用（相机）用的文件 Uri，经本应用的 FileProvider（authority: 包名 + ".android7.fileprovider"）
 */
public class FileUriHelper {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
    }
}
