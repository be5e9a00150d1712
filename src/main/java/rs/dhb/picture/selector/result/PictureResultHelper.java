/*
 * Both methods return the model they receive without changing it, so the caller keeps chaining on
 * the same object up to forResult.
 */
package rs.dhb.picture.selector.result;

import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;

/**
 * 拍照 / 相册选图在 forResult 之前的统一出口：调用方配好的选择器原样交回，结果由 forResult 的回调接收
 */
public class PictureResultHelper {

    public static PictureSelectionCameraModel configCamera(PictureSelectionCameraModel model) {
        return model;
    }

    public static PictureSelectionModel configGallery(PictureSelectionModel model) {
        return model;
    }
}
