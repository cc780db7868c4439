// Stands in for Dagger Hilt's DefaultViewModelFactories: the activity entry point and the view-model keys with their component builder.
package dagger.hilt.android.internal.lifecycle;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Set;

public final class DefaultViewModelFactories {
    private DefaultViewModelFactories() {
    }

    public interface ActivityEntryPoint {
        InternalFactoryFactory getHiltInternalFactoryFactory();
    }

    public static final class InternalFactoryFactory {
        public final Set<Object> keys;
        public final ViewModelComponentBuilder builder;

        public InternalFactoryFactory(Set<Object> keys, ViewModelComponentBuilder builder) {
            this.keys = keys;
            this.builder = builder;
        }
    }
}
