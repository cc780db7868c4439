// Stands in for Dagger Hilt's ActivityRetainedComponentBuilder, a marker.
package dagger.hilt.android.internal.builders;

public interface ActivityRetainedComponentBuilder {
}
