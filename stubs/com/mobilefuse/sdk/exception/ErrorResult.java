// Stand-in for the MobileFuse SDK's ErrorResult (not served): a failed result holding its error.
package com.mobilefuse.sdk.exception;

public class ErrorResult<T> {
    public final T error;

    public ErrorResult(T error) {
        this.error = error;
    }
}
