// Stand-in for the Smaato SDK's CsmAdResponseParser (not served); only the members the project's glue calls.
package com.smaato.sdk.core.csm;

public class CsmAdResponseParser {
}
