package app.ui;

public final class ComponentHolder extends BaseComponent {
    public javax.inject.Provider<h.a.a.a> provider;
    public final ComponentHolder self = this;
    public final AppComponent appComponent;

    public ComponentHolder(AppComponent appComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
        javax.inject.Provider factory = new ComponentHolder.ProviderFactory<>(appComponent, this.self, 0);
        Object uninitialized = h.b.a.a;
        // The factory is wrapped in h.b.a only if it is not one already, so it is never wrapped
        // twice.
        this.provider = !(factory instanceof h.b.a) ? new h.b.a<>(factory) : factory;
    }

    /**
     * The constructor arguments are ignored, and every get() builds a new instance.
     */
    public static final class ProviderFactory<T> implements javax.inject.Provider<T> {
        public ProviderFactory(AppComponent appComponent, ComponentHolder componentHolder, int id) {
        }

        @Override
        public T get() {
            return (T) new h.a.a.d.b.e_2();
        }
    }

    @Override
    public h.a.a.a a() {
        return this.provider.get();
    }

    @Override
    public h.a.a.d.a.a b() {
        // A new ActivityModule is returned on every call.
        return new ActivityModule(this.appComponent, this.self, null);
    }
}
