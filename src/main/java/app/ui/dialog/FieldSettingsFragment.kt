/*
 * Builds a settings dialog where the player picks one of six backgrounds and one of five card
 * images, and toggles sound and a switch bound to isHintEnabled. Starting values come from
 * settingsSource. Every required view is looked up before anything is wired, so a layout missing
 * one fails at once. Clicks and toggles go to listener objects that receive this fragment. On
 * dismissal the selected values are compared with the originals to report an achievement and log
 * analytics events.
 */
package app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import c.k.a.achievement.Achievement
import com.galrafen.calvenex.app.ui.activities.GameActivity
import free.solitaire.card.games.jp.R

/**
 * Dialog for background, card and sound settings; selection changes are logged and reported in
 * onDismiss.
 */
class FieldSettingsFragment : DialogFragment() {
    /**
     * This is the background index read at creation. onDismiss compares it with selectedBackground
     * to detect a change.
     */
    var originalBackground = 1
    /**
     * Within this class it is assigned only at creation, so any later change comes from code
     * outside it, such as the click listeners handed this fragment.
     */
    @JvmField var selectedBackground = 1

    /**
     * The card index defaults to DEFAULT_VALUE, so with no settingsSource the first card image is
     * marked.
     */
    var originalCard = DEFAULT_VALUE
    @JvmField var selectedCard = DEFAULT_VALUE

    /**
     * This is the sound state at creation. When the dialog closes it is compared with the source's
     * current isSoundEnabled.
     */
    var originalSound = false

    /**
     * It is accessed null-safely throughout. With no source the dialog uses defaults (sound on,
     * switch off, card 0, background 1) and reports or logs nothing.
     */
    @JvmField var settingsSource: GameSettings? = null

    @JvmField var listener: FieldSettingsListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_field_settings, null, false)

        // prüfe alle benötigten Elemente des Layouts in Layout-Reihenfolge
        requireChild<ImageView>(dialogView, R.id.backgroundFieldSettings)
        // The list order defines the indices stored in the original and selected fields.
        val backgroundImages = listOf(
            requireChild<ImageView>(dialogView, R.id.backgroundImage1),
            requireChild<ImageView>(dialogView, R.id.backgroundImage2),
            requireChild<ImageView>(dialogView, R.id.backgroundImage3),
            requireChild<ImageView>(dialogView, R.id.backgroundImage4),
            requireChild<ImageView>(dialogView, R.id.backgroundImage5),
            requireChild<ImageView>(dialogView, R.id.backgroundImage6)
        )
        val closeButton = requireChild<ImageButton>(dialogView, R.id.buttonClose)
        val cardImages = listOf(
            requireChild<ImageView>(dialogView, R.id.cardImage1),
            requireChild<ImageView>(dialogView, R.id.cardImage2),
            requireChild<ImageView>(dialogView, R.id.cardImage3),
            requireChild<ImageView>(dialogView, R.id.cardImage4),
            requireChild<ImageView>(dialogView, R.id.cardImage5)
        )
        val flipModeSwitch = requireChild<SwitchCompat>(dialogView, R.id.switchMirrorMode)
        requireChild<TextView>(dialogView, R.id.textBackgroundLabel)
        requireChild<TextView>(dialogView, R.id.textCardLabel)
        requireChild<TextView>(dialogView, R.id.textCloseLabel)
        val soundToggle = requireChild<ToggleButton>(dialogView, R.id.toggleSound)
        val rootLayout = dialogView as ConstraintLayout

        closeButton.setOnClickListener(FragmentBackClickListener(this))
        // The initial checked state is set before the listeners are attached.
        soundToggle.isChecked = settingsSource?.isSoundEnabled ?: true
        soundToggle.setOnCheckedChangeListener(ToggleCheckedListener(this))
        flipModeSwitch.isChecked = settingsSource?.isHintEnabled ?: false
        flipModeSwitch.setOnCheckedChangeListener(OptionCheckedListener(this))

        // The stored values index the image lists directly, so statsCount must be 0 to 4 and level
        // 0 to 5. For example, level 6 throws IndexOutOfBoundsException when the border is set.
        originalCard = settingsSource?.statsCount ?: DEFAULT_VALUE
        originalBackground = settingsSource?.level ?: 1
        originalSound = settingsSource?.isSoundEnabled ?: true

        // Selected values start equal to the originals, so onDismiss reports nothing unless a click
        // changes them.
        selectedCard = originalCard
        selectedBackground = originalBackground

        // markiere Karte
        cardImages[originalCard].setBackgroundResource(R.drawable.border)

        // markiere Hintergrund
        backgroundImages[originalBackground].setBackgroundResource(R.drawable.border)

        // setze Reaktion auf Karten-Klick
        cardImages.forEachIndexed { index, imageView ->
            imageView.setOnClickListener(CardSelectClickListener(cardImages, this, index))
        }

        // setze Reaktion auf Hintergrund-Klick
        backgroundImages.forEachIndexed { index, imageView ->
            imageView.setOnClickListener(CardBackgroundClickListener(backgroundImages, this, index))
        }

        // protokolliere Aufruf der Einstellungen
        settingsSource?.analytics?.logEvent("open_field_settings", Bundle())

        // The transparent ColorDrawable lets only the custom layout's own background show.
        return AlertDialog.Builder(requireContext()).run {
            setView(rootLayout)
            create().apply {
                window?.setBackgroundDrawable(ColorDrawable(0))
            }
        }
    }

    /**
     * Item ids come from the values the source holds at dismissal. For example, level 3 logs
     * background_3. Sound is logged only when isSoundEnabled differs from originalSound.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val changedCard = originalCard != selectedCard
        val changedBackground = originalBackground != selectedBackground

        settingsSource?.apply {
            // The achievement is reported only when the source is a GameActivity and the card or
            // background changed.
            if (this is GameActivity) {
                // informiere über Karten- oder Hintergrundänderung
                if (changedCard || changedBackground) {
                    reportAchievement(Achievement.CHANGE_UI)
                }
            }

            analytics.apply {
                // protokolliere Änderung der Kartenrückseite
                if (changedCard) {
                    logEvent("change_card", Bundle().apply { putString("item_id", "card_${statsCount}") })
                }

                // protokolliere Änderung des Hintergrunds
                if (changedBackground) {
                    logEvent("change_background", Bundle().apply { putString("item_id", "background_${level}") })
                }

                // protokolliere aktuelle Soundeinstellung
                if (originalSound != isSoundEnabled) {
                    logEvent(if (isSoundEnabled) "sound_on" else "sound_off", Bundle())
                }
            }
        }

        super.onDismiss(dialog)
    }

    // sucht ein Pflichtelement und bricht ab, wenn es im Layout fehlt
    private fun <T : View> requireChild(root: View, id: Int): T =
        root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
