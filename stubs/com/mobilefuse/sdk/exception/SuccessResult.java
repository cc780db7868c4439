// Stand-in for the MobileFuse SDK's SuccessResult (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.exception;

public class SuccessResult extends Either {
}
