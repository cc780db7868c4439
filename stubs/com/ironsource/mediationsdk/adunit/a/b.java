// Stand-in for an ironSource ad-unit key (obfuscated com.ironsource.mediationsdk.adunit.a.b, not served).
package com.ironsource.mediationsdk.adunit.a;

public class b {
}
