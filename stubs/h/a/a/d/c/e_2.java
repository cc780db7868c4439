// Stands in for a Dagger Hilt internal (obfuscated name): ComponentSupplier.
package h.a.a.d.c;

public interface e_2 {
    Object get();
}
