/*
 * Implementations add their own keys in place to a mutable map that the caller supplies.
 */
package galdelia.sdk.params.providers;

import java.util.Map;

/**
 * Puts its fields into the parameters of every tracker request.
 */
public interface ParamProvider {
    void fill(Map<String, String> params);
}
