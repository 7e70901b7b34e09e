/*
 * Map entry view over one WeakCache slot, pairing the key with its WeakValue. The value is read
 * through the weak reference, so getValue returns null once the item has been collected. setValue
 * always throws UnsupportedOperationException through replaceValue.
 */
package app.weakcache;

import java.util.Map;

import item.CacheItem;

public class CacheEntry implements Map.Entry<String, CacheItem> {
    public final WeakValue ref;
    public final String key;

    public CacheEntry(String key, WeakValue ref) {
        this.key = key;
        this.ref = ref;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public CacheItem getValue() {
        return ref.get();
    }

    public CacheItem replaceValue(CacheItem value) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheEntry)) {
            return false;
        }
        CacheEntry otherEntry = (CacheEntry) other;
        return key.equals(otherEntry.getKey()) && ref.equals(otherEntry.ref);
    }

    @Override
    public int hashCode() {
        // Example: key hash 2 and ref hash 5 give 31 * 2 + 5 = 67; a cleared ref contributes 0.
        return 31 * key.hashCode() + ref.hashCode();
    }

    @Override
    public CacheItem setValue(CacheItem value) {
        return replaceValue(value);
    }

}
