// Stand-in for the MobileFuse SDK's AdmMediaType (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.network.model;

public class AdmMediaType {
}
