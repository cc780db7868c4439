// Stand-in for a FIVE ad SDK callback (obfuscated com.five_corp.ad.k_2, not served): receives an error code.
package com.five_corp.ad;

public interface k_2 {
    void a(int errorCode);
}
