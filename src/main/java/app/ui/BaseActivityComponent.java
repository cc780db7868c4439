package app.ui;

import app.calvenex.coroutines.GameActivityCallback;
import h.a.a.d.b.b;
import h.a.b.a;

/**
 * This declares no members and only gathers the interfaces the activity component implements.
 */
public abstract class BaseActivityComponent implements GameActivityCallback, b, a {
}
