// Stand-in for the Smaato SDK's SmaatoSdkRepository (not served); only the members the project's glue calls.
package com.smaato.sdk.core.mvvm.repository;

public interface SmaatoSdkRepository {
}
