// Stand-in for the Smaato SDK's ImpressionCountingType (not served); only the members the project's glue calls.
package com.smaato.sdk.core.api;

public class ImpressionCountingType {
}
