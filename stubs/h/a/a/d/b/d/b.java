// Stands in for a Dagger Hilt internal (obfuscated name): the view-model component, which hands out its view-model providers.
package h.a.a.d.b.d;

import java.util.Map;

public interface b {
    Map<String, javax.inject.Provider<androidx.lifecycle.ViewModel>> a();
}
