package app.imagecache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU map. Once it holds more than 10 entries, the eldest entry moves into ImageLoader.softCache
 * instead of being lost.
 */
final class MemoryCache extends LinkedHashMap {

    MemoryCache() {
        //default initial capacity from LinkedHashMap is 16
        //default load factor from LinkedHashMap is 0.75F
        //we create an LRU (Least Recently Used) cache
        super(5, 0.75F, true);
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry entry) {
        boolean flag = false;
        if (size() > 10) {
            ImageLoader.softCache.put(entry.getKey(), new SoftReference(entry.getValue()));
            flag = true;
        }
        return flag;
    }
}
