/*
 * Holds two coupon flags, activated and has_coupon, which can be set only through the constructor,
 * with value equality over both.
 */
package app.game.data

class DoubleCouponBean(
    private var activated : Boolean = false,
    private var has_coupon: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DoubleCouponBean) return false
        if (activated != other.activated) return false
        if (has_coupon != other.has_coupon) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: activated=true and has_coupon=false give 1, then 31 * 1 + 0 = 31.
        var result = if (activated) 1 else 0
        result = 31 * result + (if (has_coupon) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DoubleCouponBean(activated=$activated, has_coupon=$has_coupon)"
    }
}
