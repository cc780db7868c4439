// Stands in for a Dagger Hilt internal (obfuscated name): the entry point that hands out the activity-retained component builder.
package h.a.a.d.c.c_2;

public interface a {
    h.a.a.d.a.b b();
}
