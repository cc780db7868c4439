/*
 * Renders one leaderboard row (medal, rank, username and formatted score) and lets the username be
 * edited in place. Setting item fills the views, and editable shows or hides the edit button.
 * Tapping that button toggles edit mode through setEditing, which switches the field's focus,
 * background, button icon, constraint set and soft keyboard together. Leaving edit mode by the
 * button or a keyboard action reports the text to onUsernameChangedListener, and an empty name is
 * refused.
 */
package com.galrafen.calvenex.app.ui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.ui.binding.LeaderboardRowBinding
import app.ui.components.NewlineFilter
import app.toast.ToastMaker
import free.solitaire.card.games.jp.R
import leaderboard.LeaderboardEntry

class LeaderboardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val medalView: ImageView
    private val rankView: TextView
    val usernameView: EditText
    private val scoreView: TextView
    private val editButton: ImageButton
    private val constraintLayout: ConstraintLayout
    /**
     * The EditText's own background, captured in init so edit mode can restore it after display
     * mode sets it to null.
     */
    private val defaultBackground: Drawable

    /**
     * Both sets are cloned lazily from the live layout: this one on the first setEditing call, the
     * display one the first time editing is turned off; later switches reapply the stored copies.
     */
    private var editConstraints: ConstraintSet? = null
    private var displayConstraints: ConstraintSet? = null
    private var editing = false

    var onUsernameChangedListener: ((String) -> Unit)? = null
    /**
     * Setting either value hides or shows the button and forces edit mode off, which also hides
     * the keyboard.
     */
    var editable: Boolean = false
        set(value) {
            editButton.visibility = if (value) View.VISIBLE else View.GONE
            setEditing(false)
            field = value
        }

    /**
     * A null value stores null but leaves the views showing the previous entry.
     */
    var item: LeaderboardEntry? = null
        set(value) {
            value?.also { value ->

                val medal = when (value.rank) {
                    1 -> ContextCompat.getDrawable(context, R.drawable.medal_leaderboard_1)
                    2 -> ContextCompat.getDrawable(context, R.drawable.medal_leaderboard_2)
                    3 -> ContextCompat.getDrawable(context, R.drawable.medal_leaderboard_3)
                    else -> null
                }

                medalView.setImageDrawable(medal)

                // Rank 0 shows the not-available string; a null rank shows empty text.
                rankView.text = when (value.rank) {
                    0 -> context.getText(R.string.not_available_mark)
                    else -> value.rank?.toString()
                } ?: ""

                scoreView.text = value.value?.let { score ->

                    when (value.type) {

                        // The score is read as milliseconds: 125340 gives minute 2, sec 5 and
                        // 12534 % 100 = 34, shown as "2:05.34", so the third field is hundredths
                        // of a second.
                        LeaderboardEntry.Type.TIME -> {
                            val minute = score / 60000L
                            val sec = score % 60000L / 1000L
                            val ms = score / 10L % 100L

                            "%d:%02d.%02d".format(minute, sec, ms)

                        }
                        LeaderboardEntry.Type.VALUE -> score.toString()

                    }

                } ?: ""

                usernameView.text = Editable.Factory.getInstance().newEditable(value.username)

            }
            field = value

        }

    init {

        // Inflated attached to this view, so no addView call is needed.
        val root = LeaderboardRowBinding.inflate(LayoutInflater.from(context), this, true)

        medalView = root.imageLeaderboardMedal
        rankView = root.textLeaderboardRank
        usernameView = root.textLeaderboardUsername
        scoreView = root.textLeaderboardScore
        editButton = root.buttonEditUsername
        constraintLayout = root.leaderboardItemConstraintLayout

        // Full width and content height, which rows in the list rely on.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        defaultBackground = usernameView.background
        // The row starts in display mode, with no field background.
        usernameView.background = null

        editButton.setOnClickListener { onEditButtonClick(it) }
        usernameView.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
        // NewlineFilter.instance runs first, then a 32-character cap on the name.
        usernameView.filters = arrayOf(
            NewlineFilter.instance,
            InputFilter.LengthFilter(32)
        )

        if (attrs != null) {
            // ZERO_VALUE passed as defStyleAttr and defStyleRes means no default style; index 0 is
            // the first attribute of the styleable, and recycle in finally frees the array even if
            // reading throws.
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.LeaderboardItemView, ZERO_VALUE, ZERO_VALUE)
            try {
                editable = a.getBoolean(0, false)
            } finally {
                a.recycle()
            }
        }

    }

    /**
     * A key's down event (not its up event) with a non-empty name ends editing and reports the
     * current text. Returning false leaves the default editor handling in place.
     */
    fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        // When event is null nothing is done here, so only actions that arrive with a key event
        // end editing.
        event?.takeIf { it.action == KeyEvent.ACTION_DOWN && usernameView.text.isNotEmpty() }?.also {
            setEditing(false)
            onUsernameChangedListener?.invoke(usernameView.text.toString())
        }

        return false

    }

    /**
     * First tap enters edit mode; a second tap reports non-empty text and leaves it, while empty
     * text shows a toast and stays in edit mode.
     */
    private fun onEditButtonClick(view: View) {

        val wasEditing = editing
        if(wasEditing) {

            val inputText = usernameView.text.toString()
            if(inputText.isEmpty()) {
                context ?: return
                // The listener is not called for an empty name and editing stays on.
                ToastMaker.makeText(context, context.getString(R.string.username_empty), 0).show()
                return
            }

            onUsernameChangedListener?.invoke(inputText)

        }
        // The listener runs before edit mode is turned off.
        setEditing(!wasEditing)

    }

    private fun setEditing(editing: Boolean) {

        if (editConstraints == null) {

            editConstraints = ConstraintSet().also {
                it.clone(constraintLayout)
            }

        }

        usernameView.apply {
            isFocusable = editing
            isFocusableInTouchMode = editing
            isCursorVisible = editing
            // A width of 0 in a ConstraintLayout lets the field stretch to its constraints while
            // editing; display mode wraps the text.
            layoutParams.width = if (editing) 0 else LayoutParams.WRAP_CONTENT
            background = if (editing) defaultBackground else null
        }

        editButton.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (editing) R.drawable.ic_ok else R.drawable.ic_edit
            )
        )

        val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (editing) {

            editConstraints?.also { constraintLayout.setConstraintSet(it) }

            // Focus is requested first because showSoftInput acts on the focused view.
            usernameView.requestFocus()

            // Show keyboard
            im.showSoftInput(usernameView, 0)

        } else {

            // The first exit from edit mode only captures the current layout; later exits apply
            // that saved set.
            displayConstraints?.also { constraintLayout.setConstraintSet(it) } ?: run {
                ConstraintSet().also {
                    displayConstraints = it
                    it.clone(constraintLayout)
                }
            }

            // Hide keyboard
            im.hideSoftInputFromWindow(windowToken, 0)

        }

        // Stored last; onEditButtonClick reads this flag to decide which way to toggle.
        this.editing = editing

    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
