package g.a;

/// A `Provider` implementation that memoizes the result of a `delegate` `Provider`.
public final class a implements javax.inject.Provider {
    /**
     * Sentinel for "not computed yet"; the identity check lets a null result be cached as a real
     * value.
     */
    public static final Object c = new Object();

    public volatile Object b = c;

    public volatile javax.inject.Provider a;

    public a(javax.inject.Provider delegate) {
        this.a = delegate;
    }

    /// Wraps {@code delegate}, unless it is already wrapped.
    public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> a(P delegate) {
        if (delegate == null) throw new NullPointerException();
        //noinspection unchecked
        return (delegate instanceof a) ? delegate : new a(delegate);
    }

    @Override
    public Object get() {
        Object result = b;
        if (result == c) {
            synchronized (this) {
                // Re-checked under the lock so the delegate runs at most once across threads.
                result = b;
                if (result == c) {
                    result = a.get();
                    // A recursive get() may already have stored a value; a different result
                    // throws.
                    a(b, result);
                    b = result;

                    // The delegate is no longer needed once the value is cached
                    a = null;
                }
            }
        }
        return result;
    }

    public static Object a(Object cached, Object result) {
        if (cached != c && cached != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + cached + " & " + result + ". This is likely due to a circular dependency.");
        }
        return result;
    }
}
