// Stand-in for the MobileFuse SDK's AdError (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public class AdError {
}
