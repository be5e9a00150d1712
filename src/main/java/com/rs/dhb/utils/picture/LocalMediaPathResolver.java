/*
 * Chooses one upload path per picked media item, taking the first non-empty candidate in a fixed
 * order.
 */
package com.rs.dhb.utils.picture;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * 选中图片要上传的本地文件路径：压缩后的文件优先，其次沙盒副本，再次真实路径，最后原路径
 */
public class LocalMediaPathResolver {

    /**
     * The compressed path counts only when the compressed flag is also set; if every candidate is
     * empty and the plain path is null, the result is "" rather than null.
     */
    public static String resolvePath(LocalMedia media) {
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (!TextUtils.isEmpty(media.getSandboxPath())) {
            return media.getSandboxPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath() == null ? "" : media.getPath();
    }
}
