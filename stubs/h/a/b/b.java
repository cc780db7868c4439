// Stands in for a Dagger Hilt internal (obfuscated name): GeneratedComponentManager.
package h.a.b;

public interface b {
    Object b();
}
