// Stand-in for the MobileFuse SDK's OmidFriendlyObstructionPurpose (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.omid;

public enum OmidFriendlyObstructionPurpose { NOT_VISIBLE }
