/*
 * Checks the account with gcHelper.getGemsNumber and keeps host.accountDialog in step with the
 * result. A FAILED status with reason 1 shows a non-cancelable dialog once. Any other response,
 * including null, dismisses that dialog and clears it.
 */
package app.calvenex.coroutines

import android.util.Log
import app.gc.GameDialog

class CheckAccountCoroutine(private val host: BaseActivityWithPopups) {

    suspend operator fun invoke() {
        val response = host.gcHelper.getGemsNumber()
        Log.d("BaseActivityWithPopups", "Check account with GetGemsNumberResult = $response")
        when {
            response != null && response.status == "FAILED" &&
                    response.reason == 1 -> {
                // The null check keeps repeated checks from stacking a second dialog over one
                // already showing.
                if (host.accountDialog == null) {
                    host.accountDialog = GameDialog(host).apply {
                        setTitleText("\u30c7\u30fc\u30bf\u306e\u79fb\u884c\u5b8c\u4e86")
                        setContentText("\u6700\u65b0\u30d0\u30fc\u30b8\u30e7\u30f3\u306b\u30c7\u30fc\u30bf\u304c\u79fb\u884c\u3055\u308c\u307e\u3057\u305f\uff01\u6700\u65b0\u30d0\u30fc\u30b8\u30e7\u30f3\u3067\u3054\u5229\u7528\u3092\u304a\u9858\u3044\u3044\u305f\u3057\u307e\u3059\u3002")
                        setCancelable(false)
                        setOnDismissListener(PopupDismissListener(host))
                        show()
                    }
                }
            }
            else -> {
                // Clearing the field after dismissing lets a later failing check build a fresh
                // dialog.
                host.accountDialog?.dismiss()
                host.accountDialog = null
            }
        }
    }
}
