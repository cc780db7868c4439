// Stand-in for AdColony's ad request options (obfuscated com.adcolony.sdk.e0, not served): the builder e0.a that collects values.
package com.adcolony.sdk;

import java.util.ArrayList;
import java.util.List;

public class e0 {
    public static class a {
        public final List<String> values = new ArrayList<String>();

        public a a(String value) {
            values.add(value);
            return this;
        }
    }
}
