/*
 * Queues unlocked achievements and shows them in a popup near the top of the screen that does not
 * take touches. The init block inflates the layout and throws NullPointerException if a required
 * view is missing. unlockAchievementJob sends into an unlimited channel, and onShown creates the
 * PopupWindow and starts displayLoop on the main dispatcher. The loop waits for isReady, reveals
 * the layout and waits one posted frame. It then shows names for 2.5 seconds each, draining every
 * achievement already queued before hiding the popup.
 */
package app.ui.components

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.DialogTextBinding
import c.k.a.achievement.Achievement
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * 実績解除をポップアップで表示するビュー
 */
class AchievementUnlockedPopup(activity: Activity) : BasePopup(activity) {

    private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater

    /**
     * Null until onShown assigns it.
     */
    var popupWindow: PopupWindow? = null

    private val binding: DialogTextBinding

    private val layout: ConstraintLayout

    private val unlockedText: TextView

    private val nameText: TextView

    init {
        // The layout is inflated with no parent, and its root is hosted later by the PopupWindow
        // created in onShown.
        val root = inflater.inflate(R.layout.popup_achievements, null, false)
            .let { it as ConstraintLayout }
        layout = root.findViewById<ConstraintLayout>(R.id.achievementUnlockedMessage)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                        root.resources.getResourceName(R.id.achievementUnlockedMessage)
            )
        nameText = root.findViewById<TextView>(R.id.textAchievementName)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                        root.resources.getResourceName(R.id.textAchievementName)
            )
        unlockedText = root.findViewById<TextView>(R.id.textAchievmentUnlocked)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                        root.resources.getResourceName(R.id.textAchievmentUnlocked)
            )
        binding = DialogTextBinding(root, layout, nameText, unlockedText)
    }

    /** 実績解除を流すチャネル */
    @JvmField
    val achievementChannel = Channel<Achievement>(Channel.UNLIMITED)

    /**
     * displayLoop polls this every 500 ms before revealing a popup; false delays display without
     * dropping anything that is queued.
     */
    var isReady = true

    override fun onShown() {
        popupWindow = PopupWindow(
            binding.rootLayout, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        popupWindow?.run {
            // Touches are ignored by the popup, and with clipping off the window may extend beyond
            // the screen bounds.
            isTouchable = false
            isClippingEnabled = false
            showAtLocation(
                binding.rootLayout, Gravity.TOP, 0,
                (activity.resources.displayMetrics.density * 96).toInt()
            )
        }
        // The loop is started only after the window exists, since it toggles views that live
        // inside it.
        scope.launch(Dispatchers.Main) { displayLoop() }
    }

    /**
     * チャネルから受け取った実績をポップアップで表示する
     */
    private suspend fun displayLoop() {
        while (true) {
            // 実績解除が発生するまで待機
            var achievement = achievementChannel.receive()
            // isReady が true になるまで待機する
            while (!isReady) {
                delay(500)
            }

            // ポップアップを表示
            layout.visibility = View.VISIBLE

            // 1フレーム待つ
            suspendCoroutine<Unit> { cont -> binding.rootLayout.post(ShowFrameResumer(cont)) }

            // 実績解除テキストを表示
            unlockedText.visibility = View.VISIBLE
            // 実績名を表示
            nameText.visibility = View.VISIBLE
            nameText.text = activity.getString(achievement.titleRes)

            delay(2500L)

            // チャネルに他に解除待ちの実績があれば表示
            while (true) {
                // tryReceive never suspends, so this loop ends as soon as the channel is empty.
                // With two extra achievements queued, the banner stays up about 7.5 s with no hide
                // in between.
                achievement = achievementChannel.tryReceive().getOrNull() ?: break
                nameText.visibility = View.GONE
                // Hiding the name for one posted frame makes each following title reappear as a
                // visible change.
                suspendCoroutine<Unit> { cont -> binding.rootLayout.post(HideFrameResumer(cont)) }
                // 実績名を表示
                nameText.visibility = View.VISIBLE
                nameText.text = activity.getString(achievement.titleRes)
                delay(2500L)
            }

            unlockedText.visibility = View.GONE
            nameText.visibility = View.GONE

            // ポップアップを非表示
            delay(400L)
            // INVISIBLE keeps the layout's space in the popup, so the next reveal does not change
            // its size.
            layout.visibility = View.INVISIBLE
        }
    }

}
