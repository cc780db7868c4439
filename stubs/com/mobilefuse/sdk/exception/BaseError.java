// Stand-in for the MobileFuse SDK's BaseError (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.exception;

public class BaseError {
}
