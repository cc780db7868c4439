// Stand-in for an InMobi SDK error (obfuscated com.inmobi.media.hk, not served): wraps its cause.
package com.inmobi.media;

public class hk {
    public final Exception cause;

    public hk(Exception cause) {
        this.cause = cause;
    }
}
