// Stand-in for an InMobi SDK callback (obfuscated com.inmobi.media.gj, not served): receives an error.
package com.inmobi.media;

public interface gj {
    void a(hk error);
}
