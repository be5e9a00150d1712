/*
 * Clears login data from SessionCache, the four base sync preference entries and the current
 * user's last sync time on logout. It can also clear the device check flag. login_name is read but
 * not cleared, so the per-user key can still be built here.
 */
package rs.dhb.manager.Utils;

import android.content.Context;

import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import support.app.SessionCache;

public class LogoutDataCleaner {

    public static void clearSyncData(Context context ,boolean deleteDeviceData){
        SessionCache.clearLoginData();

        // 删除同步相关的本地数据
        PreferenceUtils.putString(context, "synBaseGoods", null);
        PreferenceUtils.putString(context, "synBaseGoodsPrice", null);
        PreferenceUtils.putString(context, "synBaseClient", null);
        PreferenceUtils.putString(context, "synCommonAddress", null);

        String username = PreferenceUtils.getString(context, "login_name");
        if (!StringUtils.isEmpty(username)) {
            // The key has no separator: user "u1" gives "u1lastest_synchronized_time".
            PreferenceUtils.putString(context, username + "lastest_synchronized_time", null);
        }

        if (deleteDeviceData) {
            // Cleared only on request, so a plain logout keeps the device check flag.
            PreferenceUtils.putString(context, "device_is_checked", null);
        }
    }
}
