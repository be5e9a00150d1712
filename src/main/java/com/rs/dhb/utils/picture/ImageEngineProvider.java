/*
 * Supplies one shared Glide-backed ImageEngine to the picture selector. Each of its methods
 * returns early when ActivityCompatHelper.assertValidRequest rejects the context, so no Glide
 * request starts for that context.
 */
package com.rs.dhb.utils.picture;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * 图片选择器加载图片用的 Glide 引擎
 */
public class ImageEngineProvider {

    /**
     * GlideEngine has no fields, so one instance serves every caller.
     */
    private static final ImageEngine ENGINE = new GlideEngine();

    public static ImageEngine getImageEngine() {
        return ENGINE;
    }

    private static class GlideEngine implements ImageEngine {

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return;
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return;
            // override asks Glide for maxWidth × maxHeight instead of the view's measured size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return;
            // asBitmap decodes a GIF as its first frame, so album covers do not animate.
            Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return;
            // centerCrop fills the grid cell and cuts off whatever overflows.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return;
            // Pauses the requests of the RequestManager tied to this context; resumeRequests
            // restarts them.
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return;
            Glide.with(context).resumeRequests();
        }
    }
}
