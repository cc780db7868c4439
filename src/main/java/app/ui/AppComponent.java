package app.ui;

import com.galrafen.calvenex.app.MainApplication;

public final class AppComponent extends BaseAppComponent {
    public final AppComponent self = this;

    public AppComponent(EmptyParams emptyParams) {
    }

    @Override
    public void inject(MainApplication mainApplication) {
    }

    @Override
    public h.a.a.d.a.b b() {
        return new AppComponentProvider(this.self, null);
    }
}
