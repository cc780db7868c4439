// Stand-in for the Smaato SDK's DI ClassFactory (not served); only the members the project's glue calls.
package com.smaato.sdk.core.di;

public interface ClassFactory<T> {
    T get(DiConstructor diConstructor);
}
