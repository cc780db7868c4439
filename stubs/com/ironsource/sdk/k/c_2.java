// Stand-in for the ironSource SDK's internal cache callback com.ironsource.sdk.k.c (not served); only the members the project's glue calls.
package com.ironsource.sdk.k;

import com.ironsource.sdk.g.e_2;

public interface c_2 {

    void a(com.ironsource.sdk.cache.c_2 entry, e_2 error);

    void a(com.ironsource.sdk.cache.c_2 entry);
}
