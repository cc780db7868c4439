package app.ui;

/**
 * This declares no members and only combines the listed interfaces for AppComponent.
 */
public abstract class BaseAppComponent implements ApplicationInjector, h.a.a.d.c.c_2.a, h.a.b.a {
}
