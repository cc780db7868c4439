// Stand-in for the Smaato SDK's BiConsumer (not served); only the members the project's glue calls.
package com.smaato.sdk.core.util.fi;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
