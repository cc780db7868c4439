// Stands in for a Dagger Hilt internal (obfuscated name): GeneratedComponent, a marker.
package h.a.b;

public interface a {
}
