// Stand-in for AppLovin's mediated-ad wrapper (obfuscated com.applovin.impl.mediation.g_2; applovin-sdk 11.5.3's g hides it): its label.
package com.applovin.impl.mediation;

public class g_2 {
    public String label;

    public static String b(g_2 wrapper) {
        return wrapper.label;
    }
}
