/*
 * Caches the result of a Callback so the loader runs only until a value is stored. StrongLazy
 * keeps the value in a plain field. SoftLazy keeps it behind a SoftReference, so the loader runs
 * again after the garbage collector clears it. Both store a null result as the shared NULL_VALUE
 * marker, which tells a cached null apart from an empty cache.
 */
package app.cache2;

import java.lang.ref.SoftReference;

import function.Callback;

public final class Lazy {
    public static <T> SoftLazy<T> of(Callback<T> loader) {
        // No initial value is given, so the first get runs the loader.
        return new SoftLazy<T>(null, loader);
    }

    public static final class StrongLazy<T> extends LazyBase<T> {
        public Object cached = null;
        public final Callback<T> loader;

        public StrongLazy(Callback<T> loader) {
            this.loader = loader;
        }

        public T get() {
            // The field is read once, so the check and the return use the same value.
            Object localValue = cached;

            if (localValue != null) {
                return (localValue == NULL_VALUE) ? null : (T) localValue;
            }

            T obj = loader.invoke();
            cached = (obj != null) ? obj : NULL_VALUE;

            return obj;
        }
    }

    public static final class SoftLazy<T> extends LazyBase<T> {
        public SoftReference<Object> cached = null;
        public final Callback<T> loader;

        public SoftLazy(T initialValue, Callback<T> loader) {
            this.loader = loader;

            if (initialValue != null) {
                cached = new SoftReference<>(initialValue);
            }
        }

        public T get() {
            if (cached != null) {
                Object localValue = cached.get();

                if (localValue != null) {
                    return (localValue == NULL_VALUE) ? null : (T) localValue;
                }
            }

            T obj = loader.invoke();
            // A fresh reference replaces one that was never set or was cleared.
            cached = new SoftReference<>((obj != null) ? obj : NULL_VALUE);

            return obj;
        }
    }

    public static abstract class LazyBase<T> {
        // Stands for a cached null result
        public static final Object NULL_VALUE = new Object() {
        };
    }
}
