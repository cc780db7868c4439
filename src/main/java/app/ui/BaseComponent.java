package app.ui;

/**
 * This declares no members and only combines the listed interfaces for ComponentHolder.
 */
public abstract class BaseComponent implements h.a.a.c.a, h.a.a.d.c.a.a_2, h.a.a.d.c.c_2.c_3, h.a.b.a {
}
