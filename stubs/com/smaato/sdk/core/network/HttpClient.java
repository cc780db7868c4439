// Stand-in for the Smaato SDK's HttpClient (not served); only the members the project's glue calls.
package com.smaato.sdk.core.network;

public class HttpClient {
}
