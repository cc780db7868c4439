// Stand-in for the MobileFuse SDK's VastOmidBridge (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.omid;

public class VastOmidBridge extends OmidBridge {
}
