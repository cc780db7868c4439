// Stands in for Dagger Hilt's GeneratedComponent, a marker.
package dagger.hilt.internal;

public interface GeneratedComponent {
}
