// Stand-in for XXPermissions (not served by the registry): only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** XXPermissions */
public final class m0 {
    private static final int REQUEST_CODE = 1025;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private m0(Activity activity) {
        this.activity = activity;
    }

    /** with */
    public static m0 b0(Activity activity) {
        return new m0(activity);
    }

    /** isGranted */
    public static boolean m(Context context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** permission */
    public m0 r(String... permissions) {
        if (permissions != null) {
            this.permissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }

    /**
     * request: answers at once. Granted when every permission is already held; otherwise the
     * system request is sent for the missing ones and the callback hears "denied".
     */
    public void t(i callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.b(new ArrayList<>(permissions), true);
            }
            return;
        }
        // XXPermissions waits for the user's answer before calling back, while this stub reports
        // denied at once, always with doNotAskAgain false.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        if (callback != null) {
            callback.a(denied, false);
        }
    }
}
