// Stand-in for XXPermissions (not served by the registry): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/** OnPermissionCallback */
public interface i {

    /** onDenied */
    void a(List<String> permissions, boolean doNotAskAgain);

    /** onGranted */
    void b(List<String> permissions, boolean all);
}
