// Stand-in for the MobileFuse SDK's BasicAdParser (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.mfx;

public class BasicAdParser {
}
