// Stands in for Dagger's DoubleCheck: a provider that builds its value once.
package dagger.internal;

public final class DoubleCheck<T> implements javax.inject.Provider<T> {
    public static final Object UNINITIALIZED = new Object();
    private final javax.inject.Provider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    public DoubleCheck(javax.inject.Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (instance == UNINITIALIZED) {
            synchronized (this) {
                if (instance == UNINITIALIZED) {
                    // Unlike Dagger's, this skips the reentrant-result check and keeps the
                    // provider afterwards.
                    instance = provider.get();
                }
            }
        }
        return (T) instance;
    }
}
