/*
 * At class load, builds one unmodifiable set of every currency code the Java runtime reports.
 * Callers get a shared read-only set that never changes.
 */
package galdelia.sdk.config;

import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

/**
 * The currency codes a purchase may be tracked in: the ISO 4217 codes the runtime knows.
 */
public final class ValidEvents {
    public static final Set<String> events;

    static {
        Set<String> codes = new HashSet<String>();
        for (Currency currency : Currency.getAvailableCurrencies()) {
            codes.add(currency.getCurrencyCode());
        }
        // Wrapped read-only, so an attempt to add or remove a code throws
        // UnsupportedOperationException.
        events = Collections.unmodifiableSet(codes);
    }

    private ValidEvents() {
    }
}
