/*
 * Weak reference to a CacheItem whose equality is based on the referent's id. equals accepts any
 * WeakReference to a CacheItem with an equal id, and a cleared reference is never equal to
 * anything, itself included. hashCode falls back to 0 once the referent is gone. Factory lets
 * WeakCache choose how these references are created.
 */
package app.weakcache;

import java.lang.ref.WeakReference;

import item.CacheItem;

public class WeakValue extends WeakReference<CacheItem> {
    public WeakValue(CacheItem referent) {
        super(referent);
    }

    public boolean refersToSame(Object o) {
        CacheItem item = get();
        return o instanceof CacheItem && item != null && item.getId().equals(((CacheItem) o).getId());
    }

    public boolean isCleared() {
        return get() == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WeakReference)) {
            return false;
        }
        WeakReference<?> wr = (WeakReference<?>) obj;
        CacheItem self = get();
        Object other = wr.get();
        return self != null && other instanceof CacheItem && self.getId().equals(((CacheItem) other).getId());
    }

    @Override
    public int hashCode() {
        CacheItem self = get();
        if (self == null) {
            return 0;
        }
        return self.hashCode();
    }

    /**
     * Creates the weak references stored by {@link WeakCache}.
     */
    public interface Factory {

        /**
         * Creates a new weak reference to the given value.
         */
        public WeakValue create(CacheItem value);
    }
}
