// Stand-in for the MobileFuse SDK's ExtendedController (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.ad.rendering;

public interface ExtendedController {
}
