// Stand-in for the Smaato SDK's Predicate (not served); only the members the project's glue calls.
package com.smaato.sdk.core.util.fi;

public interface Predicate<T> {
    boolean test(T t);
}
