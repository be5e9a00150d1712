// Stand-in for skin-support (not served by the registry): only the members this app calls.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/** Hands each activity one AppCompat delegate, made by AppCompatDelegate.create; no skinning. */
public final class SkinAppCompatDelegateImpl {
    // Values are weak too: the delegate holds its activity, so a strong value would pin the key.
    private static final Map<Context, WeakReference<AppCompatDelegate>> DELEGATES = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl() {
    }

    public static AppCompatDelegate get(Context context, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            WeakReference<AppCompatDelegate> ref = DELEGATES.get(context);
            AppCompatDelegate delegate = ref == null ? null : ref.get();
            if (delegate == null) {
                delegate = AppCompatDelegate.create((Activity) context, callback);
                DELEGATES.put(context, new WeakReference<>(delegate));
            }
            return delegate;
        }
    }
}
