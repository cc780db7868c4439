/*
 * Behaves like BasicAdParserFactory: for any AdmMediaType, null included since it is never read,
 * the shared instance returns a freshly built BasicAdParser.
 */
package app.ads;

import com.mobilefuse.sdk.mfx.BasicAdParser;
import com.mobilefuse.sdk.network.model.AdmMediaType;

import kotlin.jvm.functions.Function1;

public final class BasicAdParserProvider implements Function1<AdmMediaType, BasicAdParser> {
    public static final BasicAdParserProvider instance = new BasicAdParserProvider();

    public BasicAdParser invoke(final AdmMediaType type) {
        return new BasicAdParser();
    }
}
