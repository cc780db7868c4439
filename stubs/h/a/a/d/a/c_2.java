// Stands in for a Dagger Hilt internal (obfuscated name): the view-model component builder, a marker.
package h.a.a.d.a;

public interface c_2 {
}
