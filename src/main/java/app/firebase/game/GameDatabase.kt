/*
 * Keeps the signed-in player's game data in Firebase Realtime Database: achievements, a challenge
 * record and pushed game results. An auth listener keeps the user-scoped references current, and
 * while no one is signed in each suspend function returns a fallback of null, false or an empty
 * list. Each read, write or transaction reports back through a small listener or handler class
 * that resumes the waiting coroutine. Achievements are stored as one string with a character per
 * Achievement ordinal. submitChallenge updates the challenge node in a transaction and then pushes
 * a result record.
 */
package app.firebase.game

import android.util.Log
import c.k.a.achievement.Achievement
import c.k.a.achievement.AchievementItem
import com.galrafen.calvenex.app.challenge.ChallengeStatus
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object GameDatabase {

  @JvmField
  val gameTimeZone: TimeZone = TimeZone.getTimeZone("GMT-7")
  private var currentUser: FirebaseUser? = null
    set(user) {
      field = user
      // every node of the signed-in user hangs under users/{uid}
      userRef = user?.let { rootRef.child("users").child(it.uid) }
      historyRef = userRef?.child("history")
      statsRef = userRef?.child("stats")
      resultsRef = userRef?.child("results")
    }
  /**
   * keepSynced keeps challenge_params/entry cached and synced locally even while nothing listens
   * to it.
   */
  val rootRef = Firebase.database.reference.apply {
    child("challenge_params/entry")
      .keepSynced(true)
  }
  var userRef: DatabaseReference? = null
    private set
  private var historyRef: DatabaseReference? = null
  private var statsRef: DatabaseReference? = null
  private var resultsRef: DatabaseReference? = null

  /**
   * The listener is registered here, after rootRef is initialized, because the currentUser setter
   * reads rootRef.
   */
  init {
    // follows the signed-in user, so the references above point at whoever is signed in
    FirebaseAuth.getInstance().addAuthStateListener { currentUser = it.currentUser }
  }

  /**
   * Firebase returns whole numbers as Long. A missing losses value counts as 3, so a user with no
   * challenge record counts as out of losses.
   */
  private fun DataSnapshot.toChallengeStatus() =
    ChallengeStatus(
      lastRefill = ((child("last_refill").value as? Long) ?: 0L),
      wins = ((child("wins").value as? Long)?.toInt() ?: 0),
      losses = ((child("losses").value as? Long)?.toInt() ?: 3),
      gameStarted = ((child("game_started").value as? Boolean) ?: false)
    )

  /**
   * With three achievements, "cu" gives COLLECTED, UNLOCKED, LOCKED. Null leaves every entry
   * LOCKED, unknown characters read as LOCKED, and characters past the enum count are ignored.
   */
  private fun parseAchievements(achievements: String?): List<AchievementItem> {
    val c = 'c' // collected
    val u = 'u' // unlocked
    val l = 'l' // locked

    val statuses = MutableList(Achievement.values().size) {
      AchievementItem.AchievementStatus.LOCKED
    }
    achievements?.forEachIndexed { i, s ->
      if (i >= statuses.size)
        return@forEachIndexed
      statuses[i] = when (s) {
        c -> AchievementItem.AchievementStatus.COLLECTED
        u -> AchievementItem.AchievementStatus.UNLOCKED
        l -> AchievementItem.AchievementStatus.LOCKED
        else -> AchievementItem.AchievementStatus.LOCKED
      }
    }
    return Achievement.values()
      .zip(statuses)
      .map { (a, s) -> AchievementItem(a, s) }
  }

  /**
   * A failed read resumes with an empty list, while a value that isn't a String gives the
   * all-locked list from parseAchievements(null).
   */
  class AchievementsLoadListener(private val cont: CancellableContinuation<List<AchievementItem>>) :
    OnCompleteListener<DataSnapshot> {
    override fun onComplete(task: Task<DataSnapshot>) =
      (if (task.isSuccessful) {
        parseAchievements(task.result.value as? String)
      } else {
        emptyList()
      }).let {
        cont.resume(it)
      }
  }

  class AchievementsCancelListener(private val cont: CancellableContinuation<List<AchievementItem>>) :
    OnCanceledListener {
    override fun onCanceled() {
      // The complete listener also fires for a canceled task, so this resume may be the second
      // one; the IllegalStateException it then throws is ignored.
      try {
        cont.resume(emptyList())
      } catch (_: IllegalStateException) {}
    }
  }

  suspend fun getAchievements(): List<AchievementItem> =
    userRef?.run {
      suspendCancellableCoroutine<List<AchievementItem>> { cont ->
        child("achievements")
          .get()
          .addOnCompleteListener(
            AchievementsLoadListener(cont)
          )
          .addOnCanceledListener(
            AchievementsCancelListener(cont)
          )
      }
    }
      ?: emptyList()

  class ChallengeLoadListener(private val cont: CancellableContinuation<ChallengeStatus?>) :
    OnCompleteListener<DataSnapshot> {
    override fun onComplete(task: Task<DataSnapshot>) =
      (if (task.isSuccessful) {
        task.result.toChallengeStatus()
      } else {
        null
      }).let {
        cont.resume(it)
      }
  }

  /**
   * Returns null when signed out or when the read fails. If game_started is true and
   * submitGameStarted is set, the result of that loss submission is returned instead of the loaded
   * status. For example, wins 2, losses 1 and started becomes losses 2 and not started.
   */
  suspend fun getChallengeStatus(submitGameStarted: Boolean): ChallengeStatus? =
    userRef?.run {
      // load the challenge status
      suspendCancellableCoroutine<ChallengeStatus?> { cont ->
        child("challenge")
          .get()
          .addOnCompleteListener(
            ChallengeLoadListener(cont)
          )
      }
        ?.also {
          // a game still marked as started is submitted as a loss
          if (it.gameStarted && submitGameStarted) {
            return@getChallengeStatus submitChallenge(
              isWin = false,
              moves = 0,
              time = 0,
              status = -1
            )
          }
        }
    }

  class ChallengeWriteListener(private val cont: CancellableContinuation<Boolean>) :
    DatabaseReference.CompletionListener {
    override fun onComplete(error: DatabaseError?, ref: DatabaseReference) =
      cont.resume(error == null)
  }

  /**
   * Overwrites the whole challenge node and returns true only when the write completes without a
   * DatabaseError.
   */
  suspend fun resetChallenge(lastRefill: Long): Boolean =
    userRef
      ?.run {
        child("challenge")
      }
      ?.run {
        suspendCancellableCoroutine<Boolean> { cont ->
          setValue(
            mapOf(
              "last_refill" to lastRefill,
              "game_started" to false,
              "wins" to 0L,
              "losses" to 0L
            ),
            ChallengeWriteListener(cont)
          )
        }
      }
      ?: false

  /**
   * The caller owns the statuses buffer, which holds the pending character for each achievement,
   * and statusChanged tells the caller whether this transaction altered the target character.
   */
  class AchievementStatusTransaction(
    private val status: AchievementItem.AchievementStatus,
    private val statuses: MutableList<Char>,
    private val achievement: Achievement,
    private val cont: CancellableContinuation<Pair<List<AchievementItem>, Boolean>>
  ) :
    Transaction.Handler {
    var statusChanged = false
    /**
     * Resumes with the final stored string parsed, whether or not the transaction committed. A
     * null or non-String snapshot gives an empty list.
     */
    override fun onComplete(
      error: DatabaseError?,
      committed: Boolean,
      snapshot: DataSnapshot?
    ) {
      (snapshot?.value as? String)
        ?.also {
          cont.resume(Pair(parseAchievements(it), statusChanged))
        }
        ?: run { cont.resume(Pair(emptyList(), statusChanged)) }
    }

    /**
     * Firebase may call this several times, and the first call often gets no local data, so the
     * result depends on the last run.
     */
    override fun doTransaction(currentData: MutableData): Transaction.Result {
      val achievements = currentData.value as? String
      // Stored characters overwrite the 'l' defaults, but only up to the enum count.
      achievements?.forEachIndexed { i, c -> if (i < statuses.size) statuses[i] = c }
      // True when the stored character at this ordinal is 'u' or 'c', that is, anything but 'l'.
      val shouldBeUnlocked =
        achievements?.run {
          length > achievement.ordinal && get(achievement.ordinal) != 'l'
        }
          ?: false
      // already unlocked or collected, so unlocking it again changes nothing
      if (shouldBeUnlocked &&
        status == AchievementItem.AchievementStatus.UNLOCKED
      ) {
        statusChanged = false
        return Transaction.success(currentData)
      }
      val nextC = when (status) {
        AchievementItem.AchievementStatus.LOCKED -> 'l'
        AchievementItem.AchievementStatus.UNLOCKED -> 'u'
        AchievementItem.AchievementStatus.COLLECTED -> 'c'
      }
      // With "lul" stored, ordinal 0 and COLLECTED, the buffer goes from 'l' to 'c', statusChanged
      // is true and "cul" is written.
      statusChanged = statuses[achievement.ordinal] != nextC
      statuses[achievement.ordinal] = nextC
      // The whole string is written back, with 'l' filling any position the stored string lacked.
      currentData.value = statuses.joinToString("")
      return Transaction.success(currentData)
    }
  }

  /**
   * Returns an empty list and false when no user is signed in.
   */
  suspend fun setAchievementStatus(
    achievement: Achievement,
    status: AchievementItem.AchievementStatus
  ): Pair<List<AchievementItem>, Boolean> =
    userRef
      ?.run {
        val statuses = MutableList(Achievement.values().size) { 'l' }
        Log.d(
          "GameDatabase",
          "start set achievement status ${achievement.ordinal} $status"
        )
        suspendCancellableCoroutine<Pair<List<AchievementItem>, Boolean>> { cont ->
          child("achievements")
            .runTransaction(
              AchievementStatusTransaction(
                status = status,
                statuses = statuses,
                achievement = achievement,
                cont = cont
              )
            )
        }
      }
      ?: Pair(emptyList(), false)

  /**
   * success becomes true once the game_started write is issued. The outcome of that write is not
   * awaited.
   */
  suspend fun startChallenge(): Boolean {
    var success = false
    userRef?.run {
      child("challenge")
    }?.run {
      // The losses read and cancel listeners share this continuation; a cancel or a failed read
      // resumes with null, which skips the update and leaves success false.
      suspendCoroutine<Int?> {
        child("losses")
          .get()
          .addOnCompleteListener(
            LossesLoadListener(it)
          )
          .addOnCanceledListener(
            LossesCancelListener(it)
          )
      }?.also { currentLosses: Int ->
        // if losses is valid (not 3), update game started
        if (currentLosses < 3) {
          child("game_started")
            .setValue(true)
          success = true
        }
      }
    }
    return success
  }

  class LossesLoadListener(private val cont: Continuation<Int?>) : OnCompleteListener<DataSnapshot> {
    override fun onComplete(task: Task<DataSnapshot>) =
      (if (task.isSuccessful) (task.result.value as? Long)?.toInt() ?: 0 else null).let {
        cont.resume(it)
      }
  }

  class LossesCancelListener(private val cont: Continuation<Int?>) : OnCanceledListener {
    override fun onCanceled() {
      try {
        cont.resume(null)
      } catch (_: IllegalStateException) {}
    }
  }

  /**
   * The values map is shared with submitChallenge, which later pushes it. committedFlag lets the
   * caller see whether the transaction committed.
   */
  class ChallengeSubmitTransaction(
    private val isWin: Boolean,
    private val values: MutableMap<String, Any>,
    private val cont: CancellableContinuation<ChallengeStatus?>,
    private val committedFlag: Ref.BooleanRef
  ) : Transaction.Handler {
    override fun onComplete(
      error: DatabaseError?,
      committed: Boolean,
      snapshot: DataSnapshot?
    ) {
      committedFlag.element = committed
      // After an abort the snapshot holds the unchanged node, so the caller still gets its current
      // status.
      cont.resume(snapshot?.run { toChallengeStatus() })
    }

    override fun doTransaction(mutableData: MutableData): Transaction.Result {
      // Aborts when game_started is missing or false, so only a started game can be submitted.
      val gameStarted = mutableData.child("game_started")
        .value as? Boolean
        ?: return Transaction.abort()
      if (!gameStarted)
        return Transaction.abort()
      // game was just completed
      mutableData.child("game_started")
        .value = false
      val wins = mutableData.child("wins").value as? Long
        ?: 0L
      val losses = mutableData.child("losses").value as? Long
        ?: 0L
      // Wins stop at 15: 14 becomes 15 and 15 stays 15. Losses stop at 3: a third loss sets losses
      // to 3 and zeroes wins.
      if (isWin) {
        // +1 wins up to max, losses unchanged
        mutableData.child("wins").value = min(wins.toInt() + 1, 15)
        Log.d("GameDatabase", "submitChallenge $wins")
      } else {
        // +1 losses up to max, wins zeroed at max losses
        val nextLosses = min(losses.toInt() + 1, 3)
        mutableData.child("losses").value = nextLosses
        if (nextLosses >= 3) {
          mutableData.child("wins").value = 0
        }

        Log.d("GameDatabase", "submitChallenge $losses")
      }
      // The counts stored here are those before this game. With wins 4 and a win, the node gets 5
      // and the result record gets 4.
      values["wins"] = wins
      values["losses"] = losses
      return Transaction.success(mutableData)
    }
  }

  /**
   * Needs the user, results and history references, and returns null if any is missing. The result
   * record is pushed even when the transaction aborts, and then it carries no wins or losses.
   */
  suspend fun submitChallenge(
    isWin: Boolean,
    moves: Int,
    time: Long,
    status: Int,
    committed: Ref.BooleanRef = Ref.BooleanRef()
  ): ChallengeStatus? {
    val user = userRef ?: return null
    val results = resultsRef ?: return null
    val history = historyRef ?: return null
    val values = mutableMapOf<String, Any>(
      "timestamp" to ServerValue.TIMESTAMP,
      "is_win" to isWin,
      "moves" to moves,
      "time" to time,
      "status" to status
    )
    val challengeStatus = suspendCancellableCoroutine<ChallengeStatus?> { cont ->
      user.child("challenge")
        .runTransaction(ChallengeSubmitTransaction(isWin, values, cont, committed))
    }
    // push() adds a child under results with a new unique key. The write's completion goes to
    // TimestampHandler and is not awaited before returning.
    results
      .push()
      .updateChildren(
        values,
        TimestampHandler(
          moves,
          time,
          isWin,
          history
        )
      )
    return challengeStatus
  }
}
