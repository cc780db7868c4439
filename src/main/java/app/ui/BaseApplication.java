package app.ui;

import android.app.Application;

import com.galrafen.calvenex.app.MainApplication;

import h.a.a.d.c.d;
import h.a.a.d.c.e_2;
import h.a.b.b;

public abstract class BaseApplication extends Application implements b {
    public final d component = new d(new e_2() {
        @Override
        public Object get() {
            return new AppComponent(null);
        }
    });
    public boolean initialized = false;

    @Override
    public final Object b() {
        return this.component.b();
    }

    @Override
    public void onCreate() {
        // Injection runs at most once and before super.onCreate(). The cast requires this object
        // to be a MainApplication.
        if (!this.initialized) {
            this.initialized = true;
            ((ApplicationInjector) this.component.b()).inject((MainApplication) this);
        }

        super.onCreate();
    }
}
