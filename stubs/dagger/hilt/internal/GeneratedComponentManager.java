// Stands in for Dagger Hilt's GeneratedComponentManager.
package dagger.hilt.internal;

/**
 * Not generic here, unlike Hilt's GeneratedComponentManager<T>.
 */
public interface GeneratedComponentManager {
    Object generatedComponent();
}
