// Stands in for Dagger Hilt's ViewModelLifecycle, a marker.
package dagger.hilt.android;

/**
 * A final class in this stub, unlike Hilt's, which is an interface extending RetainedLifecycle.
 */
public final class ViewModelLifecycle {
}
