package app.gc

import android.os.SystemClock
import android.util.Log
import androidx.core.content.edit
import c.h.d.q.i_2
import app.ads.AdsData
import app.firebase.game.GameDatabase
import app.firebase.game.OpponentParamsListener
import app.game.data.GameProfile
import app.game.data.LeaderboardResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import com.galrafen.calvenex.app.db.LocalDatabase
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class GcHelper{

    private class LoginCompleteListener(private val continuation: Continuation<FirebaseUser?>,
                                        private val auth: FirebaseAuth): OnCompleteListener<AuthResult> {

        override fun onComplete(it: Task<AuthResult>) {
            val user = if (it.isSuccessful) {
                Log.d("GcHelper", "Firebase login success ${it.result.user?.V0()}")
                it.result.user
            } else {
                Log.w("GcHelper", "Firebase login fail ${auth.currentUser?.V0()}", it.exception)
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
                Log.d("GcHelper", "Firebase register success ${it.result.user?.V0()}")
                LocalDatabase.prefs.edit { putBoolean("firebaseRegistered", true) }
                it.result.user
            } else {
                Log.w("GcHelper", "Firebase register fail ${auth.currentUser?.V0()}", it.exception)
                // A failure whose exception is i_2 is still stored as registered, both in prefs
                // and in registeredFlag, so the caller can tell it apart from other failures.
                if (it.exception is i_2) {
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
            nicknameList.addAll(result.leaders.map { it.nickname })
        }
        val opponentSet = nicknameList.toHashSet()
        // Only the first successful result supplies our own nickname. It is removed from the set
        // so we never face ourselves. For example, leaders [A, B, me] and [B, C] give {A, B, C}.
        val defaultUserName = resultList.firstOrNull()?.currentUser?.nickname?.also { opponentSet.remove(it) }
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
            GameDatabase.rootRef.e("challenge_params/distributions").e(levelKey).a()
                .addOnCompleteListener(OpponentParamsListener(continuation))
        }
    }


    private suspend fun challengeFinish(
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
                challengeState = it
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

    private suspend fun challengeStartPre(){
        // チャレンジゲームの開始条件を確認
        GlobalScope.launch {
            tryGetChallengeStatus()
        }
    }


    // 新規ゲーム参加に伴うチケット所有数の同期
    private suspend fun deductTicketToStartNewGame(entryTicket: Int){
        // The Deferred is never awaited, so this function returns before the ticket sync has run.
        GlobalScope.async {
            // Only a strictly positive local diff is settled locally by passing -entryTicket. A
            // diff of zero or below goes through the server path instead.
            if (LocalDatabase.getTicketLocalDiff()  > 0){
                LocalDatabase.addTicketDiff(-entryTicket)
            }else{
                // 負数の場合はサーバ側へ同期させる
                if (submitRound(entryTicket, true)){
                    // Repeats until the local diff is no longer negative or a submit returns
                    // false. No other exit exists.
                    while (LocalDatabase.getTicketLocalDiff() < 0){
                        if (!submitRound(entryTicket, false)) break
                    }
                }
            }
        }
    }




}
