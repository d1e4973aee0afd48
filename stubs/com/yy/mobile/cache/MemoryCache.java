/* Stand-in for the host's in-memory LRU cache. */
package com.yy.mobile.cache;

import android.util.LruCache;

public class MemoryCache<K, V> extends LruCache<K, V> {
    public MemoryCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
