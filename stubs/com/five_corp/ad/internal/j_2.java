// Stand-in for a FIVE ad SDK error (obfuscated com.five_corp.ad.internal.j_2, not served): its code.
package com.five_corp.ad.internal;

public class j_2 {
    private final int code;

    public j_2(int code) {
        this.code = code;
    }

    public int b() {
        return code;
    }
}
