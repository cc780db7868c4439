package app.ui;

/**
 * This declares no members and only combines the listed interfaces for the factory module.
 */
public abstract class BaseStoreComponent implements h.a.a.d.b.d.b, h.a.b.a {
}
