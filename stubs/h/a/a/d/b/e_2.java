// Stands in for a Dagger Hilt internal (obfuscated name): the activity-retained lifecycle implementation.
package h.a.a.d.b;

public final class e_2 implements h.a.a.a {
}
