// Stands in for a Dagger Hilt internal (obfuscated name): DefaultViewModelFactories.InternalFactoryFactory: the view-model keys and their component builder.
package h.a.a.d.b;

import java.util.Set;

public final class c_2 {
    public final Set<Object> keys;
    public final h.a.a.d.a.c_2 builder;

    public c_2(Set<Object> keys, h.a.a.d.a.c_2 builder) {
        this.keys = keys;
        this.builder = builder;
    }
}
