// Stands in for a Dagger Hilt internal (obfuscated name): the activity-retained lifecycle, a marker.
package h.a.a;

public interface a {
}
