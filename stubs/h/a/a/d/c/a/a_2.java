// Stands in for a Dagger Hilt internal (obfuscated name): the activity-retained component entry point, which hands out the activity component builder.
package h.a.a.d.c.a;

public interface a_2 {
    h.a.a.d.a.a b();
}
