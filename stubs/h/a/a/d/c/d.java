// Stands in for a Dagger Hilt internal (obfuscated name): ApplicationComponentManager, which builds the component once from its supplier.
package h.a.a.d.c;

public final class d implements h.a.b.b {
    private final e_2 supplier;
    private volatile Object component;

    public d(e_2 supplier) {
        this.supplier = supplier;
    }

    @Override
    public Object b() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    component = supplier.get();
                }
            }
        }
        return component;
    }
}
