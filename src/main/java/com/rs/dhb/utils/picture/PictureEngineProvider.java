/*
 * Supplies two shared engines to the picture selector. The sandbox engine copies a source path
 * through the library helper and reports the pair at once on the calling thread. The compress
 * engine starts one background thread per request and runs compress on each URI in order; compress
 * reads the image twice through open, first for its size and then for its pixels, and writes a
 * JPEG into the cache. Each result, or null on any failure, is posted to the main thread keyed by
 * the URI string.
 */
package com.rs.dhb.utils.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.SandboxTransformUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图片选择器的沙盒与压缩引擎：
 * 沙盒引擎把 content:// 图片复制到应用目录；压缩引擎把图片缩到长边不超过 1920 像素、
 * 以 JPEG 80 质量写到缓存目录，压缩失败时回传 null（选择器改用原图）
 */
public class PictureEngineProvider {

    private static final int MAX_SIDE = 1920;
    private static final int JPEG_QUALITY = 80;

    /**
     * Nothing is reported when call is null.
     */
    private static final UriToFileTransformEngine SANDBOX_ENGINE = new UriToFileTransformEngine() {
        @Override
        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
            if (call != null) {
                call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
            }
        }
    };

    private static final CompressFileEngine COMPRESS_ENGINE = new CompressFileEngine() {
        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            // The worker thread keeps only the application context, not the possibly short-lived
            // one passed in.
            final Context appContext = context.getApplicationContext();
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                for (Uri uri : source) {
                    final String src = uri.toString();
                    final String result = compress(appContext, uri);
                    if (call != null) {
                        // src and result are per-iteration copies, so each posted callback carries
                        // its own URI's pair; with one thread and one main queue, callbacks arrive
                        // in source order.
                        main.post(() -> call.onCallback(src, result));
                    }
                }
            }, "picture-compress").start();
        }
    };

    public static UriToFileTransformEngine getSandboxFileEngine() {
        return SANDBOX_ENGINE;
    }

    public static CompressFileEngine getCompressEngine() {
        return COMPRESS_ENGINE;
    }

    private static String compress(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Two streams are opened because this bounds-only pass consumes the first one.
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // A zero or negative size means the data did not decode as an image, so null makes the
            // selector keep the original.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            int sample = 1;
            // Doubles the sample size until the longest side divided by it, using integer
            // division, is at most 1920; for 4000x3000 it tries 1, 2 and 4 and decodes about
            // 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = open(context, uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) return null;
            File dir = new File(context.getCacheDir(), "compress");
            if (!dir.exists() && !dir.mkdirs()) return null;
            // The time plus the URI hash keeps file names apart within the shared compress
            // directory.
            File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            } finally {
                // Recycled in finally so the pixel memory is released even when writing fails.
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing or file scheme is read straight from the path; other schemes, such as content, go
     * through the content resolver.
     */
    private static InputStream open(Context context, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
