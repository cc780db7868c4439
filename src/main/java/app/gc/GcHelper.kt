package app.gc

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.SystemClock
import android.util.Log
import androidx.core.content.edit
import androidx.core.view.isVisible
import app.ads.AdHelper
import app.ads.AdHelper.AdsData
import app.ads.RewardedVideoPlacement
import app.fennetia.sdk.GcAlertReceiver
import app.fennetia.sdk.control.AddGamePlayControl
import app.fennetia.sdk.control.AddGameRecordNormalControl
import app.fennetia.sdk.control.ConsumeChanceNormalControl
import app.fennetia.sdk.control.ScoreSubmission
import app.firebase.game.DbGameInfo
import com.galrafen.calvenex.app.MainApplication
import app.fennetia.sdk.control.EarnEntryNormalControl
import app.fennetia.sdk.control.UpdateGameDataControl
import app.fennetia.sdk.control.GetGemsNumberControl
import app.fennetia.sdk.control.GetRankingControl
import app.fennetia.sdk.control.RewardedVideoBackLogControl
import app.fennetia.sdk.FenneTiaApi
import app.fennetia.sdk.FenneTiaHelper
import app.fennetia.sdk.SettingsStore
import app.firebase.game.FeeRewardsListener
import app.firebase.game.GameDatabase
import app.firebase.game.OpponentParamsListener
import app.firebase.game.TimestampListener
import app.game.data.GcGame
import app.game.data.GetGemsNumberResult
import app.game.data.GameProfile
import app.game.data.LeaderboardResult
import app.game.data.RewardedVideoWheelResponse
import app.ui.CloseDialogClickListener
import app.ui.CloseInstallDialogClickListener
import app.ui.InstallGamesCancelListener
import app.ui.InstallOtherGamesDialogListener
import app.ui.LaunchAppListener
import app.ui.OpenStoreInstallListener
import app.ui.PlayGamesNoListener
import app.ui.PlayOtherGamesDialogListener
import app.ui.RateDialog
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.ServerValue
import com.galrafen.calvenex.app.challenge.ChallengeStatus
import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import com.galrafen.calvenex.app.db.LocalDatabase
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class GcHelper(val context: Context, val scope: CoroutineScope) {

    private class LoginCompleteListener(private val continuation: Continuation<FirebaseUser?>,
                                        private val auth: FirebaseAuth): OnCompleteListener<AuthResult> {

        override fun onComplete(it: Task<AuthResult>) {
            val user = if (it.isSuccessful) {
                Log.d("GcHelper", "Firebase login success ${it.result.user?.uid}")
                it.result.user
            } else {
                Log.w("GcHelper", "Firebase login fail ${auth.currentUser?.uid}", it.exception)
                auth.currentUser
            }
            continuation.resume(user)
        }
    }

    private class RegisterCompleteListener(
        private val continuation: Continuation<FirebaseUser?>,
        private val auth: FirebaseAuth,
        private val registeredFlag: Ref.BooleanRef
    ): OnCompleteListener<AuthResult> {

        override fun onComplete(it: Task<AuthResult>) {
            val user = if (it.isSuccessful) {
                Log.d("GcHelper", "Firebase register success ${it.result.user?.uid}")
                LocalDatabase.prefs.edit { putBoolean("firebaseRegistered", true) }
                it.result.user
            } else {
                Log.w("GcHelper", "Firebase register fail ${auth.currentUser?.uid}", it.exception)
                // A failure whose exception is a user collision is still stored as registered, both in prefs
                // and in registeredFlag, so the caller can tell it apart from other failures.
                if (it.exception is FirebaseAuthUserCollisionException) {
                    LocalDatabase.prefs.edit { putBoolean("firebaseRegistered", true) }
                    registeredFlag.element = true
                }
                // On failure this resumes with whatever user is already signed in, which may be
                // null. The continuation is resumed exactly once either way.
                auth.currentUser
            }
            continuation.resume(user)
        }
    }

    private fun initChallenge(){
        onCancel?.invoke()
    }
    private fun logRewardedAd(playerStatus: GameProfile.PlayerStatusBean){
        onResult?.invoke(playerStatus)
    }

    private fun tryEarnEntryRequest(playerStatus: GameProfile.PlayerStatusBean){
        onResult?.invoke(playerStatus)
    }


    /**
     * 相手のパラメータと自分・相手の名前を取得する。
     *
     * 相手の名前：リーダーボードの名前から自分を除いてランダム選択
     *
     * @return 相手のパラメータ、自分の名前、相手の名前
     */
    private suspend fun pickOpponentParams(
        jobs: List<Deferred<LeaderboardResult?>>,
        challengeParamsJob: Deferred<RandomOpponentParams?>
    ):Triple<RandomOpponentParams,String,String>?{
        val resultList = mutableListOf<LeaderboardResult>()
        jobs.forEach  { job->
            job.await()?.let{ result-> if (result.status == "SUCCESS") resultList.add(result)}
        }
        // Returns before challengeParamsJob is awaited when no leaderboard succeeded.
        if (resultList.isEmpty()) return null

        val nicknameList = mutableListOf<String>()
        resultList.forEach { result ->
            nicknameList.addAll(result.getLeaders().map { it.nickname })
        }
        val opponentSet = nicknameList.toHashSet()
        // Only the first successful result supplies our own nickname. It is removed from the set
        // so we never face ourselves. For example, leaders [A, B, me] and [B, C] give {A, B, C}.
        val defaultUserName = resultList.firstOrNull()?.getCurrentUser()?.nickname?.also { opponentSet.remove(it) }
            ?: context.getString(R.string.self_label)
        // The cached names and fetch time are updated only when at least one opponent name
        // remains.
        val opponentName = if (opponentSet.isEmpty()){
            context.getString(R.string.opponent_label)
        }else{
            GcHelper.defaultUserName = defaultUserName
            GcHelper.opponentNames = opponentSet
            GcHelper.lastOpponentFetchTime = SystemClock.elapsedRealtime()
            // opponentNames から確率的に名前を選定
            opponentSet.random()
        }

        // 相手の勝敗パラメータを生成
        val randomOpponentParams = challengeParamsJob.await() ?: return null

        // A null params result yields null even though the names above were already cached.
        return Triple(randomOpponentParams, defaultUserName, opponentName)
    }

    /**
     * チャレンジモードのパラメータを取得
     *
     * @param level ステージレベル
     * @return challenge_params/distributions/${level}（0〜14に制限）の値
     */
    private suspend fun fetchChallengeParams(level: Int): RandomOpponentParams? {
        // Out-of-range levels are clamped, so 20 reads "14" and -3 reads "0".
        val levelKey = level.coerceIn(0, 14).toString()
        return suspendCancellableCoroutine { continuation ->
            GameDatabase.rootRef.child("challenge_params/distributions").child(levelKey).get()
                .addOnCompleteListener(OpponentParamsListener(continuation))
        }
    }


    suspend fun saveChallengeResult(
        isWin: Boolean,
        turnCount: Int,
        elapsedTime: Long,
        rewardSize: Int,
        adsData: AdsData?,
        onResult: (Int)->Unit
    ) {
        GlobalScope.launch {
            challengeResultSubmit(
                isWin = isWin,
                turnCount = turnCount,
                elapsedTime = elapsedTime,
                rewardSize = rewardSize,
                adsData = adsData
            )?.let{
                // challengeState is set before onResult runs, and neither happens when the submit
                // returns null.
                currentChallengeState = it
                onResult(it.wins)
            }
        }
    }


    private suspend fun challengeResultSubmit(
        isWin: Boolean,
        turnCount: Int,
        elapsedTime: Long,
        rewardSize: Int,
        adsData: AdsData?
    ) =
        startGame(
            isWin = isWin,
            turnCount = turnCount,
            elapsedTime = elapsedTime,
            rewardSize = rewardSize,
            adsData = adsData
        )

    suspend fun challengeStartPre(): Boolean {
        // チャレンジゲームの開始条件を確認
        return tryGetChallengeStatus()
    }


    // 新規ゲーム参加に伴うチケット所有数の同期
    private suspend fun deductTicketToStartNewGame(entryTicket: Int){
        // The Deferred is never awaited, so this function returns before the ticket sync has run.
        GlobalScope.async {
            // Only a strictly positive local diff is settled locally by passing -entryTicket. A
            // diff of zero or below goes through the server path instead.
            if (LocalDatabase.ticketLocalDiff  > 0){
                LocalDatabase.addTicketDiff(-entryTicket)
            }else{
                // 負数の場合はサーバ側へ同期させる
                if (submitRound(entryTicket, true)){
                    // Repeats until the local diff is no longer negative or a submit returns
                    // false. No other exit exists.
                    while (LocalDatabase.ticketLocalDiff < 0){
                        if (!submitRound(entryTicket, false)) break
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        var defaultUserName: String? = null
        @JvmField
        var opponentNames: Set<String> = emptySet()
        @JvmField
        var lastOpponentFetchTime = 0L

        private const val MAX_HP = 3
        private val gameDayZone: TimeZone = TimeZone.getTimeZone("GMT+9")
    }

    enum class RefillStatus { SUCCESS, NOT_CONNECTED, NOT_ENOUGH }

    enum class FreeRefillResult { SUCCESS, NOT_FREE, CONNECTION_LOSS }

    /**
     * The wait before the web rewarded video may be shown again: await() returns once readyTime
     * has passed.
     */
    class RewardedCooldown {
        @Volatile
        var readyTime = 0L

        suspend fun await() = delay(readyTime - System.currentTimeMillis())
    }

    @JvmField
    val localPrefs = SettingsStore(context)
    val settings: SharedPreferences get() = context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
    @JvmField
    var jpServer = false
    /** Server time minus this device's clock, in ms; 0 until the first login measured it. */
    @JvmField
    var serverTimeOffset = 0L

    @Volatile
    var loginSuccess = false
    @Volatile
    var loginErrorCode = 0
    /** Run on the main thread once a login succeeds; the entry screen sets it while it shows. */
    var onLoginSuccess: (() -> Unit)? = null
    private var loginJob: Job? = null

    var gcClient: FenneTiaApi? = null
    var appLovinSdk: AppLovinSdk? = null
    var recommendedGame: GcGame? = null

    var currentChallengeState = ChallengeStatus(0L, 0, 0)
    /** Set by updateChallengeDay: a GMT+9 day has begun since the last refill. */
    var newDay = false
    var entryFee = 1
    /** Cumulative gems for 0..15 consecutive wins. */
    var rewardLevels: List<Int> = List(16) { 0 }
    var totalEntries = 0
    /** The last player status the server sent: gems, tickets and the lucky wheel's counters. */
    var playerStatus: GameProfile.PlayerStatusBean? = null
    val rewardedCooldown = RewardedCooldown()

    var onCancel: (() -> Unit)? = null
    var onResult: ((GameProfile.PlayerStatusBean) -> Unit)? = null
    /** Earning entries and logging a rewarded video each send the hash the answer before gave: one at a time. */
    private val hashedCalls = Mutex()

    init {
        (context as? Application)?.registerActivityLifecycleCallbacks(BackgroundReminder(this))
    }

    /**
     * The app went to the background: while rewards wait in the game center (what the
     * back-to-game-center button shows), GcAlertReceiver reminds of them a day later; else no reminder.
     */
    fun scheduleRewardReminder() {
        val available = context.getSharedPreferences("FileSolitaire2020", Context.MODE_PRIVATE)
            .getBoolean("Solitaire2020RewardsAvailable", false)
        val reminder = PendingIntent.getBroadcast(context, 0, Intent(context, GcAlertReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val alarms = context.getSystemService(AlarmManager::class.java)
        if (BackToGcVisibilityFunction(this).apply(available)) {
            alarms.set(AlarmManager.RTC, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), reminder)
        } else {
            alarms.cancel(reminder)
        }
    }

    /**
     * Logs in to the game server (registering first when there are no credentials), then signs in
     * to the game database and loads the challenge state. Does nothing while a login runs or
     * after one succeeded.
     */
    fun connectionResumed() {
        if (loginSuccess || loginJob?.isActive == true) return
        loginJob = scope.launch(Dispatchers.IO) {
            val client = FenneTiaHelper.getRetrofit(context)
            val result = FenneTiaApi(context, client, client.retrofit).retryLogin(3)
            if (result?.x() != "SUCCESS") {
                loginErrorCode = result?.s() ?: 0
                return@launch
            }
            // The web rewarded video's server switches come with the answer's remote configs.
            LocalDatabase.prefs.edit {
                for (key in listOf("webRvEnable", "rewardLevelsState")) putInt(key, localPrefs.getRemoteConfigInt(key, LocalDatabase.prefs.getInt(key, 0)))
            }
            val measurement = Retrofit.Builder().client(client.httpClient).addConverterFactory(GsonConverterFactory.create())
                .baseUrl(localPrefs.getNonNullString("FenneTia_SDKSettings", "MeasurementUrl", "https://www.google-analytics.com/mp/"))
                .build()
            gcClient = FenneTiaApi(context, client, measurement)
            jpServer = context.getSharedPreferences("FenneTia_SDKSettings", Context.MODE_PRIVATE)
                .getString("CountryCode", "JP") == "JP"
            if (signInGameDatabase() != null) {
                fetchServerTime()?.let { serverTimeOffset = it - System.currentTimeMillis() }
                GameDatabase.getChallengeStatus(true)?.let { currentChallengeState = it }
                loadFeeRewards()
            }
            loginErrorCode = 0
            loginSuccess = true
            withContext(Dispatchers.Main) { onLoginSuccess?.invoke() }
        }
    }

    private suspend fun signInGameDatabase(): FirebaseUser? {
        val auth = FirebaseAuth.getInstance()
        val email = "${localPrefs.username}@${context.packageName}"
        val password = localPrefs.password ?: return null
        val registered = Ref.BooleanRef()
        if (!LocalDatabase.prefs.getBoolean("firebaseRegistered", false)) {
            val user = suspendCancellableCoroutine<FirebaseUser?> { cont ->
                auth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(RegisterCompleteListener(cont, auth, registered))
            }
            // An account that exists already is signed in to below.
            if (!registered.element) return user
        }
        return suspendCancellableCoroutine { cont ->
            auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(LoginCompleteListener(cont, auth))
        }
    }

    private suspend fun fetchServerTime(): Long? {
        val ref = GameDatabase.userRef?.child("last_login") ?: return null
        return suspendCancellableCoroutine { cont -> ref.setValue(ServerValue.TIMESTAMP, TimestampListener(cont)) }
    }

    private suspend fun loadFeeRewards() {
        suspendCancellableCoroutine<Pair<Int, List<Int>>?> { cont ->
            GameDatabase.rootRef.child("challenge_params/entry").get().addOnCompleteListener(FeeRewardsListener(cont))
        }?.let { (fee, rewards) ->
            entryFee = fee
            rewardLevels = rewards
        }
    }

    // ---- challenge and HP ----

    fun getChallengeState() = currentChallengeState

    private suspend fun tryGetChallengeStatus() = GameDatabase.startChallenge()

    /**
     * Counts the result in the game database. Once it is counted, a win credits the gems the result
     * screen shows (a video adds the rest, ChallengeResultHandler), and the game record goes to the
     * game server with the ad data.
     */
    private suspend fun startGame(
        isWin: Boolean,
        turnCount: Int,
        elapsedTime: Long,
        rewardSize: Int,
        adsData: AdsData?
    ): ChallengeStatus? {
        val committed = Ref.BooleanRef()
        val status = GameDatabase.submitChallenge(isWin, turnCount, elapsedTime, rewardSize, committed)
        if (!committed.element || status == null) return status
        if (isWin) addEntries(getRewardDelta(status.wins), false)
        val retrofit = gcClient?.cookieRetrofit ?: return status
        val game = ScoreSubmission(0L, turnCount, elapsedTime, isWin, isChallenge = true)
        scope.launch(Dispatchers.IO) { AddGameRecordNormalControl.start(retrofit, game, adsData ?: AdsData(), "game_finished") }
        return status
    }

    private fun gameDay(time: Long) = Calendar.getInstance(gameDayZone).run {
        timeInMillis = time
        get(Calendar.YEAR) * 1000 + get(Calendar.DAY_OF_YEAR)
    }

    fun updateChallengeDay() {
        newDay = gameDay(System.currentTimeMillis() + serverTimeOffset) != gameDay(currentChallengeState.lastRefill)
    }

    /** Hearts left: three less the losses; all three on a new day once the free refill is due (no heart left). */
    fun getHp() = if (newDay && currentChallengeState.losses >= MAX_HP) MAX_HP else (MAX_HP - currentChallengeState.losses).coerceIn(0, MAX_HP)

    suspend fun resetChallenge(): Boolean {
        val now = System.currentTimeMillis() + serverTimeOffset
        if (!GameDatabase.resetChallenge(now)) return false
        currentChallengeState = ChallengeStatus(now, 0, 0)
        newDay = false
        return true
    }

    suspend fun requestFreeRefill(): FreeRefillResult {
        updateChallengeDay()
        if (!newDay) return FreeRefillResult.NOT_FREE
        return if (resetChallenge()) FreeRefillResult.SUCCESS else FreeRefillResult.CONNECTION_LOSS
    }

    /** Refills the hearts after a rewarded video; the day of the last refill stays. */
    suspend fun refillHP(): RefillStatus {
        if (!GameDatabase.resetChallenge(currentChallengeState.lastRefill)) return RefillStatus.NOT_CONNECTED
        currentChallengeState = ChallengeStatus(currentChallengeState.lastRefill, 0, 0)
        return RefillStatus.SUCCESS
    }

    /** Puts back the wins and losses from before a loss that a rewarded video undid. */
    suspend fun challengeRVContinue(wins: Int, losses: Int) {
        val challenge = GameDatabase.userRef?.child("challenge") ?: return
        suspendCancellableCoroutine<Boolean> { cont ->
            challenge.updateChildren(
                mapOf("wins" to wins.toLong(), "losses" to losses.toLong()),
                GameDatabase.ChallengeWriteListener(cont)
            )
        }
        currentChallengeState = currentChallengeState.copy(wins = wins, losses = losses)
    }

    suspend fun challengeParamAndUsername(level: Int): Triple<RandomOpponentParams, String, String>? = coroutineScope {
        val retrofit = gcClient?.cookieRetrofit ?: return@coroutineScope null
        val jobs = GetRankingControl.PeriodType.values().map { type ->
            async { GetRankingControl.start(retrofit, GetRankingControl.SortType.TYPE_TODAY, type) }
        }
        pickOpponentParams(jobs, async { fetchChallengeParams(level) })
    }

    fun getRewardDelta(wins: Int): Int {
        val step = wins.coerceIn(0, 15)
        return if (step == 0) 0 else rewardLevels[step] - rewardLevels[step - 1]
    }

    // ---- gems ----

    /** A reward as credited: scaled by the stored gems multiplier, unless it is scaled already. */
    fun scaleReward(reward: Int, scaled: Boolean): Int =
        if (scaled) reward else (reward * localPrefs.gemsMultiplier).toInt()

    fun getGems() = totalEntries

    fun entryCount() = totalEntries

    private fun updatePlayerStatus(status: GameProfile.PlayerStatusBean?) {
        status ?: return
        playerStatus = status
        totalEntries = status.getTotalEntry()
        LocalDatabase.prefs.edit {
            putInt("ticketsMax", status.getLimitedChances())
            putLong("ticketsRefill", status.getRefillPeriod())
            putInt("currentConsumeChance", status.getRemainChances())
        }
    }

    fun addEntries(entries: Int, scaled: Boolean) {
        val amount = scaleReward(entries, scaled)
        totalEntries += amount
        val retrofit = gcClient?.cookieRetrofit ?: return
        scope.launch(Dispatchers.IO) {
            hashedCalls.withLock { updatePlayerStatus(EarnEntryNormalControl.start(context, retrofit, amount)?.getPlayerStatus()) }
        }
    }

    /** Takes the challenge's entry fee. */
    fun consumeEntry() = addEntries(-entryFee, true)

    suspend fun getGemsNumber(): GetGemsNumberResult? {
        val retrofit = gcClient?.cookieRetrofit ?: return null
        return GetGemsNumberControl.start(retrofit, context.packageName, localPrefs.username ?: "", localPrefs.password ?: "")
    }

    suspend fun syncGameData() {
        val retrofit = gcClient?.cookieRetrofit ?: return
        UpdateGameDataControl.start(retrofit, LocalDatabase.toJson())
    }

    // ---- tickets ----

    @JvmOverloads
    fun hasEnoughTickets(context: Context? = null, callback: ((Boolean) -> Unit)? = null): Boolean {
        LocalDatabase.refillTickets(false)
        val enough = LocalDatabase.ticketsFlow.value.num > 0
        callback?.invoke(enough)
        return enough
    }

    fun canPlay() = hasEnoughTickets()

    /** With no ticket left, offers the recommended game instead; true when that offer shows. */
    fun offerOtherGames(context: Context, callback: ((Boolean) -> Unit)?): Boolean {
        if (hasEnoughTickets() || recommendedGame == null) return false
        recommendOtherGames(context) { callback?.invoke(it) }
        return true
    }

    /** Takes a ticket for a new game here and on the server; returns how many were taken. */
    fun deductTicket(): Int {
        val entryTicket = 1
        val tickets = LocalDatabase.ticketsFlow.value
        // A full stack starts its refill timer only now.
        if (tickets.num >= tickets.limit) LocalDatabase.setTicketTimestamp(System.currentTimeMillis())
        LocalDatabase.setCurrentTickets(tickets.num - entryTicket)
        LocalDatabase.refillTickets(false)
        scope.launch(Dispatchers.IO) { deductTicketToStartNewGame(entryTicket) }
        return entryTicket
    }

    /**
     * Consumes tickets on the server. A first submit that fails is kept as a negative local diff;
     * a later submit that succeeds settles that diff.
     */
    private suspend fun submitRound(entryTicket: Int, first: Boolean): Boolean {
        val state = gcClient?.cookieRetrofit?.let { ConsumeChanceNormalControl.start(it, entryTicket) }
        if (state?.getStatus() != "SUCCESS") {
            if (first) LocalDatabase.addTicketDiff(-entryTicket)
            return false
        }
        if (!first) LocalDatabase.addTicketDiff(entryTicket)
        updatePlayerStatus(state.player_status)
        return true
    }

    // ---- rewarded videos ----

    suspend fun logRewardedAd(placement: RewardedVideoPlacement, adResult: AdHelper.AdStatus): RewardedVideoWheelResponse? {
        val retrofit = gcClient?.cookieRetrofit ?: return null
        return hashedCalls.withLock { RewardedVideoBackLogControl.start(
            context, retrofit, placement.value, adResult.rewarded, if (adResult.clicked) 1 else 0,
            adResult.price.toFloat(), adResult.adUnitId ?: "", adResult.networkName ?: ""
        )?.also { updatePlayerStatus(it.playerStatus) } }
    }

    /** Starts a game play on the server. A free game (one no ticket paid for) is not reported. */
    fun requestNewGame(free: Boolean) {
        val retrofit = gcClient?.cookieRetrofit ?: return
        if (free) return
        scope.launch(Dispatchers.IO) { AddGamePlayControl.start(retrofit) }
    }

    /**
     * Reports a won game to the server; returns the gems it earned, or -1 when the server could
     * not be reached.
     */
    suspend fun addGameRecord(game: DbGameInfo): Int {
        val api = gcClient ?: return -1
        val adsData = (context as? MainApplication)?.getAdStats() ?: AdsData()
        val result = AddGameRecordNormalControl.start(
            api.cookieRetrofit, ScoreSubmission(game.id, game.moves, game.elapsedTime, true), adsData, "game_finished"
        ) ?: return -1
        recommendedGame = result.recommendedGame ?: recommendedGame
        localPrefs.setSolitaire2020RewardsAvailable(result.isSolitaire2020RewardsAvailable())
        val before = totalEntries
        updatePlayerStatus(result.getPlayerStatus())
        return totalEntries - before
    }

    fun getRewardedAdUrl(activity: Activity): String? = localPrefs.getRemoteConfigString("rewarded_ad_url", null)

    fun isRewardedAdUrlAvailable(context: Context) = LocalDatabase.webRvEnable == 1 && getRewardedAdUrl(context as Activity) != null

    fun canShowWebRv(context: Context) = LocalDatabase.webRvEnable == 1

    fun isNativeAdEnabled(activity: Activity) = canShowWebRv(activity)

    /** The floor price, in CPM, that a web rewarded video counts as. */
    fun getWebRvCpmFloor() = localPrefs.getRemoteConfigInt("web_rv_cpm_floor", 0) / 1000.0

    /** A new game waits, or takes a video, while the web rewarded video gate is on. */
    fun isBusy(activity: Activity) = isRewardedAdUrlAvailable(activity)

    // ---- prompts ----

    /**
     * Counts a finished game toward the store-rating prompt and shows it once the count reaches
     * the threshold: the first one, then the one for a previous yes or no. The app turns the
     * common library's config off (its counters are then removed), so the game server's remote
     * configs give the thresholds under the common library's names; the library's counters are
     * the fallback.
     */
    fun inviteRatingOrNot(activity: Activity): Boolean {
        val lib = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0)
        val asked = settings.getBoolean("RateDialogShown", false)
        val wentToStore = activity.getSharedPreferences("FileFiveStarsDialog", Context.MODE_PRIVATE).getInt("GoToStoreTimes", 0) > 0
        val (key, remoteKey) = when {
            !asked -> R.string.pref_key_FirstRateAppCounter to R.string.sys_info_firstRateAppCount
            wentToStore -> R.string.pref_key_RetryRateAppCounterClickYes to R.string.sys_info_clickYesRateAppCount
            else -> R.string.pref_key_RetryRateAppCounterClickNo to R.string.sys_info_clickNoRateAppCount
        }
        val threshold = localPrefs.getRemoteConfigInt(activity.getString(remoteKey), lib.getInt(activity.getString(key), -1))
        val games = settings.getInt("RateAppGames", 0) + 1
        if (threshold < 0 || games < threshold) {
            settings.edit { putInt("RateAppGames", games) }
            return false
        }
        settings.edit {
            putInt("RateAppGames", 0)
            putBoolean("RateDialogShown", true)
        }
        RateDialog(activity, if (asked) RateDialog.DialogType.SHOW_PREV_DIALOG else RateDialog.DialogType.NOT_SHOW_PREV_DIALOG).show()
        return true
    }

    /**
     * Offers the game the server last recommended: to play it when it is installed, else to
     * install it. The callback gets whether the player took the offer.
     */
    fun recommendOtherGames(context: Context, callback: (Boolean) -> Unit) {
        val game = recommendedGame
        if (game == null) {
            callback(false)
            return
        }
        val installed = context.packageManager.getLaunchIntentForPackage(game.getPackageName()) != null
        val dialog = GameDialog(context)
        dialog.setTitleText(game.getAppName())
        dialog.setContentText(context.getString(if (installed) R.string.play_other_games_text else R.string.install_other_games_text))
        dialog.setPositiveButtonText(context.getString(if (installed) R.string.play_other_games_button else R.string.install_other_games_button))
        var accepted = false
        dialog.setPositiveClickListener {
            accepted = true
            val button = dialog.window!!.decorView
            if (installed) LaunchAppListener(context, game.getPackageName()).onSafeClick(button)
            else OpenStoreInstallListener(context, game.getPackageName(), referrer()).onSafeClick(button)
            dialog.dismissWithAnimation()
        }
        dialog.binding.uiDialogButtonNegative.text = context.getString(if (installed) R.string.dialog_no else R.string.dialog_cancel)
        dialog.binding.uiDialogButtonNegative.isVisible = true
        dialog.binding.uiDialogButtonNegative.setOnClickListener(
            if (installed) PlayGamesNoListener(dialog, context) else InstallGamesCancelListener(dialog, context))
        dialog.binding.avatarImage.isVisible = true
        dialog.binding.avatarImage.setOnClickListener(
            if (installed) CloseDialogClickListener(dialog) else CloseInstallDialogClickListener(dialog))
        dialog.setOnShowListener(if (installed) PlayOtherGamesDialogListener(context) else InstallOtherGamesDialogListener(context))
        dialog.setOnDismissListener { callback(accepted) }
        dialog.show()
    }

    /** The install referrer handed to games this one recommends. */
    fun referrer() = "utm_medium%3DInAppAd_GameOrganic%26utm_campaign%3D${localPrefs.username}"

    /**
     * The dialog follows the back-to-game-center button's rule (rewards waiting there, not on the
     * jp server, enabled remotely) and shows at most back_to_gc_dialog_max_times times, once by default.
     */
    fun shouldShowBackToGcDialog(): Boolean {
        val prefs = context.getSharedPreferences("FileSolitaire2020", Context.MODE_PRIVATE)
        val times = prefs.getInt("ShowBackToGcDialogTimes", 0)
        return BackToGcVisibilityFunction(this).apply(prefs.getBoolean("Solitaire2020RewardsAvailable", false)) &&
            times < localPrefs.getRemoteConfigInt("back_to_gc_dialog_max_times", 1)
    }
}
