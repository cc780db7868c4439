// Stands in for a Dagger Hilt internal (obfuscated name): the view-model lifecycle, a marker.
package h.a.a;

public final class b {
}
