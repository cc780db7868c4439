package app.ui;

import f.r.b1;
import f.r.t0;
import h.a.a.b;

import java.util.Collections;
import java.util.Map;

public final class ViewModelFactoryModule extends BaseStoreComponent {
    public ViewModelFactoryModule(AppComponent appComponent, ComponentHolder serviceComponent, t0 store, b factory) {
    }

    /**
     * No view-model providers are registered, so the returned map is always empty and immutable.
     */
    @Override
    public Map<String, i.a.a<b1>> a() {
        return Collections.emptyMap();
    }
}
