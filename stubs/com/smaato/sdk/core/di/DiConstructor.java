// Stand-in for the Smaato SDK's DI container (not served); only the members the project's glue calls.
package com.smaato.sdk.core.di;

public interface DiConstructor {

    <T> T get(Class<T> type);

    <T> T get(String name, Class<T> type);
}
