// Stands in for AppLovin MAX's MaxError: the code and message of a failed load or display.
package com.applovin.mediation

interface MaxError {
    val code: Int
    val message: String
}
