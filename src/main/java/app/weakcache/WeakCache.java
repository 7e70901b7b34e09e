/*
 * Map from string keys to CacheItem values that holds each value only through a WeakValue, so
 * stored items can still be garbage collected. Writes wrap values through the factory, and put,
 * remove, cache, size and isEmpty call purgeCleared to drop entries whose referent is gone. Reads
 * such as get, containsKey, values and entrySet skip cleared references instead. Values are
 * matched by CacheItem id rather than identity.
 */
package app.weakcache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import item.CacheItem;

public class WeakCache implements Map<String, CacheItem> {
    public final HashMap<String, WeakValue> map = new HashMap<String, WeakValue>();
    /**
     * Builds the WeakValue for each stored item; the no-argument constructor supplies one that
     * wraps the value in a plain WeakValue.
     */
    public final WeakValue.Factory factory;

    public WeakCache() {
        this(new WeakValue.Factory() {
            @Override
            public WeakValue create(CacheItem value) {
                return new WeakValue(value);
            }
        });
    }

    public WeakCache(WeakValue.Factory factory) {
        this.factory = factory;
    }

    /**
     * Uses the iterator's remove so entries can be dropped while walking the backing map without a
     * ConcurrentModificationException.
     */
    public final void purgeCleared() {
        Iterator<Map.Entry<String, WeakValue>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakValue> entry = iterator.next();
            if (entry.getValue().isCleared()) {
                iterator.remove();
            }
        }
    }

    @Override
    public CacheItem get(Object key) {
        WeakValue ref = map.get(key);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    public CacheItem put(final String key, final CacheItem value) {
        // Returns the previous mapping, or null if there was none or its value was collected.
        WeakValue previous = map.put(key, factory.create(value));
        purgeCleared();
        if (previous != null) {
            return previous.get();
        }
        return null;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        // A key whose value has been collected but not yet purged counts as absent.
        return map.containsKey(key) && get(key) != null;
    }

    @Override
    public boolean containsValue(Object value) {
        for (WeakValue entry : map.values()) {
            // Compares by CacheItem id through refersToSame, so a different object with the same
            // id counts as contained.
            if (entry.refersToSame(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CacheItem remove(Object key) {
        WeakValue ref = map.remove(key);
        purgeCleared();
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    public Set<Entry<String, CacheItem>> entrySet() {
        Set<Entry<String, CacheItem>> set = new HashSet<Entry<String, CacheItem>>();
        for (Entry<String, WeakValue> entry : map.entrySet()) {
            WeakValue value = entry.getValue();
            if (!value.isCleared()) {
                // Each entry gets a fresh WeakValue made by the factory, so the returned set is a
                // snapshot, and changes to it do not reach the backing map.
                set.add(new CacheEntry(entry.getKey(), factory.create(value.get())));
            }
        }
        return set;
    }

    @Override
    public boolean isEmpty() {
        purgeCleared();
        return map.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        // Returns the backing map's own key set. It can still hold keys whose values were
        // collected since the last purge, and removing keys from it removes them from the cache.
        return map.keySet();
    }

    @Override
    public void putAll(Map<? extends String, ? extends CacheItem> map) {
        for (Entry<? extends String, ? extends CacheItem> entry : map.entrySet()) {
            // Routes through cache, so the factory wraps each item and cleared entries are purged
            // after every insert.
            this.cache(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public int size() {
        purgeCleared();
        return map.size();
    }

    @Override
    public Collection<CacheItem> values() {
        Collection<CacheItem> values = new ArrayList<CacheItem>();
        for (WeakValue ref : map.values()) {
            if (!ref.isCleared()) {
                values.add(ref.get());
            }
        }
        return values;
    }

    /**
     * Stores a weak reference to the value under the given key and drops cleared entries.
     *
     * @param dest   the cache key.
     * @param bitmap the value to cache.
     * @return the value that was passed in.
     */
    public CacheItem cache(String dest, final CacheItem bitmap) {
        map.put(dest, factory.create(bitmap));
        purgeCleared();
        return bitmap;
    }
}
