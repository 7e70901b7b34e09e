/*
 * Anything the weak cache stores has to supply a string id.
 */
package item;

/**
 * A value kept in the weak cache, identified by its id.
 */
public interface CacheItem {
    String getId();
}
