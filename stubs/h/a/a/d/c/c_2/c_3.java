// Stands in for a Dagger Hilt internal (obfuscated name): the activity-retained lifecycle entry point, a marker.
package h.a.a.d.c.c_2;

public interface c_3 {
}
