// Stands in for firebase-database's DataSnapshot under its obfuscated name (not served); DataSnapshot extends it.
package c.h.d.t;

public abstract class b {
    /** getRef() */
    public final e_2 b;

    protected b(e_2 ref) {
        this.b = ref;
    }

    /** getValue() */
    public abstract Object b();
}
