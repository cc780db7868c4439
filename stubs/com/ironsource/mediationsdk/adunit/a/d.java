// Stand-in for an ironSource ad-unit owner (obfuscated com.ironsource.mediationsdk.adunit.a.d, not served) and its position entry a.
package com.ironsource.mediationsdk.adunit.a;

public class d {
    public class a {
        public final int x;
        public final int y;

        public a(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
