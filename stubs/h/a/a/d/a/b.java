// Stands in for a Dagger Hilt internal (obfuscated name): the activity-retained component builder, a marker.
package h.a.a.d.a;

public interface b {
}
