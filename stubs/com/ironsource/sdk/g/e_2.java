// Stand-in for the ironSource SDK's internal error com.ironsource.sdk.g.e (not served); only the members the project's glue calls.
package com.ironsource.sdk.g;

public class e_2 {
}
