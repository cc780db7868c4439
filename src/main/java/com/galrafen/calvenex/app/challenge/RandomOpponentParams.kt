/*
 * Turns a nested map of named parameter groups into typed curve and location-scale holders, and
 * carries the raw map across Android Parcels. Each typed property is built from rawParams during
 * construction. So every group key and its letter keys must be present, or construction throws;
 * this holds for instances rebuilt from a Parcel too. writeToParcel and
 * ParamsCreator.createFromParcel must walk the same layout: outer count, then for each group its
 * key, inner count and key-value pairs.
 */
package com.galrafen.calvenex.app.challenge

import android.os.Parcel
import android.os.Parcelable
import org.apache.commons.math3.random.MersenneTwister
import kotlin.math.exp

class RandomOpponentParams(
    val rawParams: Map<String, Map<String, Double>>
) : Parcelable {

    class LocationScaleParams(map: Map<String, Double>) {
        /**
         * Takes location from key "a" and scale from "b"; a missing key gives null, which the cast
         * to Double rejects with an exception.
         */
        val location: Double = map["a"] as Double
        val scale: Double = map["b"] as Double
    }

    class CurveParams(map: Map<String, Double>) {
        val amplitude: Double = map["a"] as Double
        val rate: Double = map["b"] as Double
        val offset: Double = map["c"] as Double

        fun evaluateAt(x: Int): Double {
            // The shift makes x of 96 give exp(0) = 1, so there the result is amplitude + offset;
            // for DEFAULT beta_alpha that is 0.0758 + 2.9317 ≈ 3.0075.
            return amplitude * exp(rate * (x - 96)) + offset
        }
    }

    /**
     * Built eagerly in declaration order, so a missing group key fails its cast here, before the
     * object can be used.
     */
    val gammaAlpha = CurveParams(rawParams["gamma_alpha"] as Map<String, Double>)
    val gammaTheta = CurveParams(rawParams["gamma_theta"] as Map<String, Double>)
    val gammaLoc = LocationScaleParams(rawParams["gamma_loc"] as Map<String, Double>)
    val betaAlpha = CurveParams(rawParams["beta_alpha"] as Map<String, Double>)
    val betaBeta = CurveParams(rawParams["beta_beta"] as Map<String, Double>)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads this layout back in exactly this order; changing one side alone
        // corrupts every value after the change.
        out.writeInt(rawParams.size)
        for ((outerKey, innerMap) in rawParams) {
            out.writeString(outerKey)
            out.writeInt(innerMap.size)
            for ((innerKey, value) in innerMap) {
                out.writeString(innerKey)
                out.writeDouble(value)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParamsCreator()

        // seeded with the current time
        val randomGenerator = MersenneTwister(System.currentTimeMillis())

        val DEFAULT = RandomOpponentParams(
            mapOf(
                "beta_alpha" to mapOf(
                    "a" to 0.07581283639748104,
                    "b" to 0.044276017342966725,
                    "c" to 2.931660972587523
                ),
                "beta_beta" to mapOf(
                    "a" to 57.22249947813526,
                    "b" to -0.041680048024398966,
                    "c" to 7.578811299017495
                ),
                "gamma_alpha" to mapOf(
                    "a" to -1.4407814234918432,
                    "b" to 0.01580255679093789,
                    "c" to 6.196586396320196
                ),
                "gamma_loc" to mapOf(
                    "a" to 0.179,
                    "b" to 35.5
                ),
                "gamma_theta" to mapOf(
                    "a" to 0.5521765654045311,
                    "b" to 0.05633710364163381,
                    "c" to 3.6124485903658248
                )
            )
        )
    }

    class ParamsCreator : Parcelable.Creator<RandomOpponentParams> {
        override fun createFromParcel(parcel: Parcel): RandomOpponentParams {
            val count = parcel.readInt()
            val raw = mutableMapOf<String, Map<String, Double>>()
            repeat(count) {
                val key = parcel.readString()!!
                val innerCount = parcel.readInt()
                val m = mutableMapOf<String, Double>()
                repeat(innerCount) {
                    // The key is read before its value, as writeToParcel wrote them; a null key
                    // fails the non-null assertion.
                    m[parcel.readString()!!] = parcel.readDouble()
                }
                raw[key] = m
            }
            return RandomOpponentParams(raw)
        }

        override fun newArray(size: Int): Array<RandomOpponentParams?> {
            return arrayOfNulls(size)
        }
    }
}
