/*
 * Shared provider whose Supplier get hands out a new, empty WeakCache on each call. The single
 * provider instance is created when the nested Holder class is first initialized.
 */
package app.weakcache;

public final class WeakCacheProvider implements java.util.function.Supplier<WeakCache> {

    public abstract static class Holder {

        public static final WeakCacheProvider INSTANCE = new WeakCacheProvider();

        public static WeakCacheProvider getInstance() {
            return INSTANCE;
        }
    }

    public static WeakCacheProvider getInstance() {
        return Holder.getInstance();
    }

    @Override
    public WeakCache get() {
        return newCache();
    }

    public static WeakCache newCache() {
        return new WeakCache();
    }
}
