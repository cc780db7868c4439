// Stands in for AppLovin's AppLovinSdkUtils: dp to pixels, and the Size a format reports.
package com.applovin.sdk

import android.content.Context
import kotlin.math.roundToInt

class AppLovinSdkUtils {
    class Size(val width: Int, val height: Int)

    companion object {
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int =
            (dp * context.resources.displayMetrics.density).roundToInt()
    }
}
