// Stands in for a Dagger Hilt internal (obfuscated name): the activity entry point that hands out the view-model factory.
package h.a.a.d.b;

public interface b {
    c_2 a();
}
