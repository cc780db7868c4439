// Stand-in for the Smaato SDK's HeaderValueUtils (not served); only the members the project's glue calls.
package com.smaato.sdk.core.util;

public class HeaderValueUtils {
}
