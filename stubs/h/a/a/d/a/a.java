// Stands in for a Dagger Hilt internal (obfuscated name): the activity component builder, a marker.
package h.a.a.d.a;

public interface a {
}
