/*
 * One instance, built when the class loads, is shared by all callers; its clear() has an empty
 * body.
 */
package vendor.common.cache.store;

/**
 * 进程内的缓存存储，登录页清理会话时整体清空
 */
public class CacheStore {

    private static final CacheStore INSTANCE = new CacheStore();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    /** 本程序没有放入缓存的内容，清空时无事可做 */
    public void clear() {
    }
}
