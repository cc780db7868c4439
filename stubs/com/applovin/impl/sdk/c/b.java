// Stand-in for AppLovin's settings key (obfuscated com.applovin.impl.sdk.c.b): a named setting with its default value.
package com.applovin.impl.sdk.c;

public class b<T> {
    private final String name;
    private final T defaultValue;

    private b(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public static <T> b<T> a(String name, T defaultValue) {
        return new b<T>(name, defaultValue);
    }

    @Override
    public String toString() {
        return name + "=" + defaultValue;
    }
}
