/*
 * Reads this process's Java system properties, set by System.setProperty, not Android's system
 * property store.
 */
package vendor.security.mobile.core.module.storage;

/**
 * 读取以系统属性（System.getProperty）保存的值，没有时为 null
 */
public class SystemPropertyStorage {

    public static String readValue(String name) {
        return System.getProperty(name);
    }
}
