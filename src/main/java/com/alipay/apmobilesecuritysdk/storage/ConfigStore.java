/*
 * Keeps small string values encrypted with the key from CryptoUtil in two places: app preferences,
 * through saveValue and loadValue, and a JSON object held in a system property, through
 * putJsonValue and getJsonValue. Writers encrypt before storing and readers decrypt after loading,
 * so a value must be read back through the method paired with the one that wrote it. Every reader
 * swallows failures and returns null. The two JSON methods lock on the class, so the
 * read-modify-write in putJsonValue cannot interleave with another JSON call.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import vendor.security.mobile.core.module.common.StringUtil;
import vendor.security.mobile.core.module.common.crypto.CryptoUtil;
import vendor.security.mobile.core.module.storage.ExternalStorage;
import vendor.security.mobile.core.module.storage.PreferenceStorage;
import vendor.security.mobile.core.module.storage.SystemPropertyStorage;

public class ConfigStore {
    /**
     * Reads key str2 from preference store str with "" as the default, so a missing entry is blank
     * and yields null without any decryption attempt; a decryption failure also ends in null.
     */
    public static String loadValue(Context context, String str, String str2) {
        String str3 = null;
        if (context != null && !StringUtil.isBlank(str) && !StringUtil.isBlank(str2)) {
            try {
                String stored = PreferenceStorage.getString(context, str, str2, "");
                if (!StringUtil.isBlank(stored)) {
                    str3 = CryptoUtil.decrypt(CryptoUtil.getKey(), stored);
                }
            } catch (Throwable th) {
            }
        }
        return str3;
    }

    /**
     * Reads the JSON text stored under property name str, takes member str2 and decrypts it. Blank
     * inputs, unparseable JSON or a missing member (getString throws) all end in null.
     */
    public static String getJsonValue(String str, String str2) {
        String str3 = null;
        synchronized (ConfigStore.class) {
            if (!StringUtil.isBlank(str)) {
                if (!StringUtil.isBlank(str2)) {
                    try {
                        str = SystemPropertyStorage.readValue(str);
                        if (!StringUtil.isBlank(str)) {
                            str = new JSONObject(str).getString(str2);
                            if (!StringUtil.isBlank(str)) {
                                str3 = CryptoUtil.decrypt(CryptoUtil.getKey(), str);
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        }
        return str3;
    }

    /**
     * Encrypts str3 and writes it as the single entry str2 of preference store str; errors are
     * swallowed, so callers get no signal that the write failed.
     */
    public static void saveValue(Context context, String str, String str2, String str3) {
        if (!StringUtil.isBlank(str) && !StringUtil.isBlank(str2) && context != null) {
            try {
                String encrypted = CryptoUtil.encrypt(CryptoUtil.getKey(), str3);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(str2, encrypted);
                PreferenceStorage.putStrings(context, str, hashMap);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Merges the encrypted value into the existing JSON object and stores the result in the
     * system property str, where getJsonValue reads it. Unparseable stored JSON is replaced by a
     * fresh object.
     */
    public static void putJsonValue(String str, String str2, String str3) {
        Throwable th;
        synchronized (ConfigStore.class) {
            if (!StringUtil.isBlank(str)) {
                if (!StringUtil.isBlank(str2)) {
                    try {
                        String stored = SystemPropertyStorage.readValue(str);
                        // Starting from an empty object covers the blank case, and the nested
                        // catch covers unparseable text, so bad stored text costs only the old
                        // members and the new write still happens.
                        JSONObject jSONObject = new JSONObject();
                        if (StringUtil.isNotBlank(stored)) {
                            try {
                                jSONObject = new JSONObject(stored);
                            } catch (Exception e) {
                                jSONObject = new JSONObject();
                            }
                        }
                        // Members other than str2 are kept and a repeated key is overwritten, e.g.
                        // storing "a" into {"a":x,"b":y} gives {"a":new,"b":y}.
                        jSONObject.put(str2, CryptoUtil.encrypt(CryptoUtil.getKey(), str3));
                        // Store the merged copy in system properties and remove the stale one on
                        // external storage
                        try {
                            System.setProperty(str, jSONObject.toString());
                        } catch (Throwable th2) {
                        }
                        if (ExternalStorage.isAvailable()) {
                            // str2 is reused here as the relative path, so the member name is no
                            // longer available after this point.
                            str2 = ".SystemConfig" + File.separator + str;
                            try {
                                if (ExternalStorage.isAvailable()) {
                                    File file = new File(Environment.getExternalStorageDirectory(), str2);
                                    if (file.exists()) {
                                        if (file.isFile()) {
                                            file.delete();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                th = e;
                            }
                        }
                    } catch (Throwable th4) {
                        th = th4;
                    }
                }
            }
        }
    }
}
