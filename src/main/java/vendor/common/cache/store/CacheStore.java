package vendor.common.cache.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的缓存存储，登录页清理会话时整体清空
 */
public class CacheStore {

    private static final CacheStore INSTANCE = new CacheStore();

    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public void clear() {
        entries.clear();
    }
}
