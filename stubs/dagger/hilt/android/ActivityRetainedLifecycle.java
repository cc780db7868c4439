// Stands in for Dagger Hilt's ActivityRetainedLifecycle, a marker.
package dagger.hilt.android;

/**
 * Declares no methods here, unlike Hilt's, which inherits addOnClearedListener and
 * removeOnClearedListener from RetainedLifecycle.
 */
public interface ActivityRetainedLifecycle {
}
