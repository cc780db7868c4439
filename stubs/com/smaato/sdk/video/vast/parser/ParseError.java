// Stand-in for the Smaato SDK's VAST ParseError (not served): where parsing failed and why.
package com.smaato.sdk.video.vast.parser;

public class ParseError {
    public final String source;
    public final Exception exception;

    private ParseError(String source, Exception exception) {
        this.source = source;
        this.exception = exception;
    }

    public static ParseError buildFrom(String source, Exception exception) {
        return new ParseError(source, exception);
    }
}
