// Stand-in for skin-support (not served by the registry): only the members this app calls.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/** Hands each activity one AppCompat delegate, made by AppCompatDelegate.create; no skinning. */
public final class SkinAppCompatDelegateImpl {
    private static final Map<Context, AppCompatDelegate> DELEGATES = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl() {
    }

    public static AppCompatDelegate get(Context context, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            AppCompatDelegate delegate = DELEGATES.get(context);
            if (delegate == null) {
                delegate = AppCompatDelegate.create((Activity) context, callback);
                DELEGATES.put(context, delegate);
            }
            return delegate;
        }
    }
}
