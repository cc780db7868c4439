// Stand-in for the ironSource SDK's internal cache store com.ironsource.sdk.cache.b (not served); only the members the project's glue calls.
package com.ironsource.sdk.cache;

public class b {
    public final d d = new d();
}
