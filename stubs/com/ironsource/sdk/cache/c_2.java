// Stand-in for the ironSource SDK's internal cache entry com.ironsource.sdk.cache.c (not served); only the members the project's glue calls.
package com.ironsource.sdk.cache;

public interface c_2 {
    String getName();
}
