/*
 * Wraps a string-to-string LRU cache of responses and decides which request methods may be cached;
 * only GET is registered, so isCacheable rejects every other method.
 */
package app.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.net.util.LruCache;
import com.sdk.network.HttpRequest;

import java.util.concurrent.ConcurrentHashMap;

public class ResponseCache {
    public static final ConcurrentHashMap<String, Boolean> cacheableMethods;
    /**
     * Static, so each new instance resets it to 60000 for all instances.
     */
    public static long maxAge = 60000L;
    public final LruCache<String, String> cache;
    public int maxSize = 102400;

    static {
        ConcurrentHashMap<String, Boolean> concurrentHashMap = new ConcurrentHashMap<>(10);
        cacheableMethods = concurrentHashMap;
        concurrentHashMap.put(HttpRequest.HttpMethod.GET.value, true);
        new ConcurrentHashMap<>(10);
    }

    public ResponseCache() {
        maxAge = 60000;
        this.cache = new StringCache(this.maxSize);
    }

    public String get(String str) {
        if (str != null) {
            return this.cache.get(str);
        }
        return null;
    }

    public void put(String str, String str2, long j) {
        // Null keys or values and a third argument below 1 are silently dropped, so nothing is
        // stored for them.
        if (str != null && str2 != null && j >= 1) {
            this.cache.put(str, str2, j);
        }
    }

    @SuppressLint({"DefaultLocale"})
    public boolean isCacheable(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Uppercasing lets "get" match the stored GET entry; an unknown method gives null and
        // returns false.
        Boolean bool = cacheableMethods.get(str.toUpperCase());
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }
}
