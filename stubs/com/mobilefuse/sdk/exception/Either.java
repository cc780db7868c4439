// Stand-in for the MobileFuse SDK's Either result (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.exception;

public abstract class Either {
}
