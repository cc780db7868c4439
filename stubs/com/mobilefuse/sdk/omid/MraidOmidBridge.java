// Stand-in for the MobileFuse SDK's MraidOmidBridge (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.omid;

public class MraidOmidBridge extends OmidBridge {
}
