// Stands in for MobileFuse's main-thread helper (not served): runs the block on the main thread.
package com.mobilefuse.sdk.concurrency

import android.os.Handler
import android.os.Looper

fun safelyRunOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}
