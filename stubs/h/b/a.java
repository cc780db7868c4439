// Stands in for a Dagger Hilt internal (obfuscated name): DoubleCheck, a provider that builds its value once.
package h.b;

public final class a<T> implements javax.inject.Provider<T> {
    public static final Object a = new Object();
    private final javax.inject.Provider<T> provider;
    private volatile Object instance = a;

    public a(javax.inject.Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (instance == a) {
            synchronized (this) {
                if (instance == a) {
                    instance = provider.get();
                }
            }
        }
        return (T) instance;
    }
}
