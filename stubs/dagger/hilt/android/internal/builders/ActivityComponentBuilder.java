// Stands in for Dagger Hilt's ActivityComponentBuilder, a marker.
package dagger.hilt.android.internal.builders;

public interface ActivityComponentBuilder {
}
