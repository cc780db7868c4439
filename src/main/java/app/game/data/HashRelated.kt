/*
 * Holds the answer's values as private fields with defaults, read through one-letter getters.
 * Nested classes hold the ad record, the key/value pairs, the drawables, the int and number-list
 * configs and the hash check. Nothing in this class writes a field after construction, so any
 * value other than a default comes from a deserializer writing the fields directly.
 */
package app.game.data

/**
 * The login_v4 answer (and the base of the register_v4 answer): the user's state, the remote
 * config lists and the validation hash. Read by FenneTiaApi.loginOrRegister through the short
 * getter names below.
 */
open class HashRelated {
    private var status: String? = null
    private var reason: Int = 0
    private var id: Int = 0
    private var point: Int = 0
    private var nickname: String? = null
    private var avatar: String? = null
    private var entered_times: Int = 0
    private var free_entry_limit: Int = 0
    private var ad_record: AdRecord = AdRecord()
    private var strings: List<KeyValue> = ArrayList()
    private var drawables: List<Drawable> = ArrayList()
    private var forms: List<KeyValue> = ArrayList()
    private var configs: List<KeyInt> = ArrayList()
    private var in_app_docs: List<KeyValue> = ArrayList()
    private var ccr_configs: List<KeyIntList> = ArrayList()
    private var is_winner: Boolean = false
    private var continuous_login_days: Int = 0
    private var utm_resource_needed: Boolean = false
    private var auto_cover_time_period: Long = 0
    private var auto_cover_remain_time: Long = 0
    private var auto_cover_entry_upper_bound: Int = 0
    private var target_package_name: String? = null
    /**
     * Starts at 1f rather than 0, so an instance left at its defaults reads a multiplier of 1.
     */
    private var gems_multiplier: Float = 1f
    private var solitaire_2020_rewards_available: Boolean = false
    private var token: String? = null
    private var validation_check: HashBean = HashBean()

    /**
     * Each getter returns one field unchanged. The letters do not follow the field names, so pair
     * them by this list: for example, A() is id, f() is point, k() is token and B() is
     * validation_check.
     */
    fun x() = status
    fun s() = reason
    fun A() = id
    fun f() = point
    fun q() = nickname
    fun b() = avatar
    fun h() = entered_times
    fun j() = free_entry_limit
    fun a() = ad_record
    fun y() = strings
    fun g() = drawables
    fun i() = forms
    fun d() = configs
    fun o() = in_app_docs
    fun c() = ccr_configs
    fun G() = is_winner
    fun e() = continuous_login_days
    fun C() = utm_resource_needed
    fun u() = auto_cover_time_period
    fun v() = auto_cover_remain_time
    fun p() = auto_cover_entry_upper_bound
    fun z() = target_package_name
    fun m() = gems_multiplier
    fun w() = solitaire_2020_rewards_available
    fun k() = token
    fun B() = validation_check

    /**
     * AdRecord uses its own letters: c() is impressions, a() is clicks, b() is ctr and d() is
     * last500ctr.
     */
    class AdRecord(
        private var impressions: Int = 0,
        private var clicks: Int = 0,
        private var ctr: Float = 0f,
        private var last500ctr: Float = 0f
    ) {
        fun c() = impressions
        fun a() = clicks
        fun b() = ctr
        fun d() = last500ctr
    }

    class KeyValue(private var key: String? = null, private var value: String? = null) {
        fun a() = key
        fun b() = value
    }

    /**
     * Drawable reverses the KeyValue order: here b() is the key and a() is the url, while in
     * KeyValue a() is the key.
     */
    class Drawable(private var key: String? = null, private var url: String? = null) {
        fun b() = key
        fun a() = url
    }

    class KeyInt(private var key: String? = null, private var value: Int = 0) {
        fun a() = key
        fun b() = value
    }

    /**
     * The list holds Number, so each caller picks the numeric type, for example with intValue().
     */
    class KeyIntList(private var key: String? = null, private var value: List<Number> = ArrayList()) {
        fun a() = key
        fun b() = value
    }

    /** The server's validation check: the hash is SHA-256 of hashString[startIndex, endIndex). */
    class HashBean(
        var hashString: String = "",
        var startIndex: Int = 0,
        var endIndex: Int = 0
    )

    class Quiz
}
