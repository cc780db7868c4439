// Stand-in for the Smaato SDK's Consumer (not served); only the members the project's glue calls.
package com.smaato.sdk.core.util.fi;

public interface Consumer<T> {
    void accept(T t);
}
