// Stand-in for the Smaato SDK's VastObjectChecker (not served); only the members the project's glue calls.
package com.smaato.sdk.core.mvvm.viewmodel;

public class VastObjectChecker {
}
