// Stand-in for the Smaato SDK's Logger (not served); only the members the project's glue calls.
package com.smaato.sdk.core.log;

public interface Logger {
}
