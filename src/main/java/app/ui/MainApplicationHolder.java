package app.ui;

import c.o.k3;

import com.galrafen.calvenex.app.MainApplication;

/**
 * This only holds the application and declares no methods of its own.
 */
public final class MainApplicationHolder implements k3.u {
    public final MainApplication application;

    public MainApplicationHolder(MainApplication application) {
        this.application = application;
    }
}
