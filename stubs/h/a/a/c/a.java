// Stands in for a Dagger Hilt internal (obfuscated name): the activity-retained component, which hands out its lifecycle.
package h.a.a.c;

public interface a {
    h.a.a.a a();
}
