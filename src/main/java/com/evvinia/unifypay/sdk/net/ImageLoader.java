/*
 * A builder-style loader. Create it, set the placeholder, error image and target view, then call
 * loadInto. loadInto shows the placeholder, downloads on a new thread and posts the outcome back
 * through the main-looper handler. loadWithCallback can be used alone with any callback. A
 * resource id of zero means that image is not applied.
 */
package com.evvinia.unifypay.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evvinia.unifypay.sdk.data.model.ResultCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载网络图片（支付方式图标）：后台线程下载，主线程回调
 */
public class ImageLoader {
    /**
     * Shared by all instances so every callback runs on the main thread, where views may be
     * touched.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private int placeholder;
    private int errorResource;
    private ImageView imageView;

    /**
     * The context is not used; each call returns a fresh loader with no images set.
     */
    public static ImageLoader create(Context context) {
        return new ImageLoader();
    }

    public ImageLoader setPlaceholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public ImageLoader setErrorResource(int resId) {
        this.errorResource = resId;
        return this;
    }

    public ImageLoader setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public void loadInto(String url) {
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        loadWithCallback(url, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (errorResource != 0) {
                    imageView.setImageResource(errorResource);
                }
            }
        });
    }

    public void loadWithCallback(final String url, final ResultCallback<Bitmap> callback) {
        // An empty or null URL fails at once on the caller's thread, and no thread is started.
        if (TextUtils.isEmpty(url)) {
            callback.onError(-1, "empty url");
            return;
        }
        // One thread per call with no cache, so the same URL is fetched again every time.
        new Thread(() -> {
            Bitmap bitmap = null;
            String error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Ten-second connect and read limits stop a dead host from holding the thread.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream returns null for data it cannot decode; that null then reaches
                    // onError with a null message.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final Bitmap result = bitmap;
            final String message = error;
            handler.post(() -> {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(-1, message);
                }
            });
        }).start();
    }
}
