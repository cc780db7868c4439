// Stands in for Dagger Hilt's ViewModelComponentBuilder, a marker.
package dagger.hilt.android.internal.builders;

public interface ViewModelComponentBuilder {
}
