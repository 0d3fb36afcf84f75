package dagger.internal;

/// A `Provider` implementation that memoizes the result of a `delegate` `Provider`.
public final class DoubleCheck implements javax.inject.Provider {
    /**
     * Sentinel for "not computed yet"; the identity check lets a null result be cached as a real
     * value.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile Object instance = UNINITIALIZED;

    public volatile javax.inject.Provider provider;

    public DoubleCheck(javax.inject.Provider delegate) {
        this.provider = delegate;
    }

    /// Wraps {@code delegate}, unless it is already wrapped.
    public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> provider(P delegate) {
        if (delegate == null) throw new NullPointerException();
        //noinspection unchecked
        return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck(delegate);
    }

    @Override
    public Object get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-checked under the lock so the delegate runs at most once across threads.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // A recursive get() may already have stored a value; a different result
                    // throws.
                    reentrantCheck(instance, result);
                    instance = result;

                    // The delegate is no longer needed once the value is cached
                    provider = null;
                }
            }
        }
        return result;
    }

    public static Object reentrantCheck(Object cached, Object result) {
        if (cached != UNINITIALIZED && cached != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + cached + " & " + result + ". This is likely due to a circular dependency.");
        }
        return result;
    }
}
