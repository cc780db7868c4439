/*
 * Builds a styled dialog with a plain-string title and body, plus a lower part chosen by type: a
 * progress bar, one button or two buttons. Callers create it through DialogFactory.create, which
 * fills the fields before the fragment is shown. This order matters because onCreateView reads
 * those fields once, when it builds the view. Button clicks go to listener objects that receive
 * this fragment. When the fragment is destroyed, the current result goes to dismissListener, and
 * onStart applies the cancel setting and the dimmed, transparent window.
 */
package app.ui.components

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import free.solitaire.card.games.jp.R

class StyledDialogFragment : DialogFragment() {
    enum class DialogType {
        PROGRESS_BAR, ONE_BUTTON, TWO_BUTTON
    }
    /**
     * These settings are plain properties, not fragment arguments, so a fragment the system
     * recreates starts again from these defaults.
     */
    var type = DialogType.PROGRESS_BAR
    var titleText: String = ""
    var bodyText: String = ""
    var firstButtonText = ""
    var secondButtonText = ""
    /**
     * Receives result from onDestroy; while null, nobody is told.
     */
    var dismissListener: ((Int) -> Unit)? = null
    /**
     * Exposed as a plain field for Java callers; stays -1 unless assigned before the fragment is
     * destroyed.
     */
    @JvmField
    var result: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lookup below throws with the resource name if the layout lacks that view, so the
        // layout must hold the views for all three types whichever type is chosen.
        val view = inflater.inflate(R.layout.fragment_styled_dialog, container, false)

        val background = view.findViewById<ImageView>(R.id.dialogBackground)
            ?: view.missingView(R.id.dialogBackground)
        val body = view.findViewById<TextView>(R.id.dialogBody)
            ?: view.missingView(R.id.dialogBody)
        val oneButton = view.findViewById<ImageButton>(R.id.dialogOneButton)
            ?: view.missingView(R.id.dialogOneButton)
        val oneButtonGroup = view.findViewById<androidx.constraintlayout.widget.Group>(R.id.dialogOneButtonGroup)
            ?: view.missingView(R.id.dialogOneButtonGroup)
        val oneButtonText = view.findViewById<TextView>(R.id.dialogOneButtonText)
            ?: view.missingView(R.id.dialogOneButtonText)
        val progressBar = view.findViewById<ProgressBar>(R.id.dialogProgressBar)
            ?: view.missingView(R.id.dialogProgressBar)
        val title = view.findViewById<TextView>(R.id.dialogTitle)
            ?: view.missingView(R.id.dialogTitle)
        val twoButton1 = view.findViewById<ImageButton>(R.id.dialogTwoButton1)
            ?: view.missingView(R.id.dialogTwoButton1)
        val twoButton2 = view.findViewById<ImageButton>(R.id.dialogTwoButton2)
            ?: view.missingView(R.id.dialogTwoButton2)
        val twoButtonGroup = view.findViewById<androidx.constraintlayout.widget.Group>(R.id.dialogTwoButtonGroup)
            ?: view.missingView(R.id.dialogTwoButtonGroup)
        val twoButtonText1 = view.findViewById<TextView>(R.id.dialogTwoButtonText1)
            ?: view.missingView(R.id.dialogTwoButtonText1)
        val twoButtonText2 = view.findViewById<TextView>(R.id.dialogTwoButtonText2)
            ?: view.missingView(R.id.dialogTwoButtonText2)
        // Throws ClassCastException unless the layout root is a ConstraintLayout.
        val root = view as ConstraintLayout

        title.text = titleText
        body.text = bodyText
        // Only the chosen type's views are made visible here; the others keep the visibility the
        // layout gives them.
        when (type) {
            DialogType.PROGRESS_BAR -> {
                progressBar.visibility = View.VISIBLE
            }
            DialogType.ONE_BUTTON -> {
                oneButtonGroup.visibility = View.VISIBLE
                // The click listeners receive this fragment itself.
                oneButton.setOnClickListener (ResetTabClickListener(this))
                oneButtonText.text = firstButtonText
            }
            DialogType.TWO_BUTTON -> {
                twoButtonGroup.visibility = View.VISIBLE
                // Both labels come from the shared text fields; ONE_BUTTON uses only
                // firstButtonText and PROGRESS_BAR uses neither.
                twoButtonText1.text = firstButtonText
                twoButtonText2.text = secondButtonText
                twoButton1.setOnClickListener (FirstTabClickListener(this))
                twoButton2.setOnClickListener (SecondTabClickListener(this))
            }
        }
        return root
    }

    /**
     * Passes result to dismissListener when the dialog's fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissListener?.invoke(result)
    }

    /**
     * Runs after the base call. It applies isCancelable as the cancel setting and makes the window
     * background transparent, with the content behind dimmed to half.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCancelable(isCancelable)
            window?.apply {
                setDimAmount(0.5f)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    companion object DialogFactory {
        fun create(
            type: DialogType,
            titleText: String,
            bodyText: String,
            firstButtonText: String = "",
            secondButtonText: String = "",
            cancelable: Boolean = false,
            listener: ((Int) -> Unit)? = null
        ): StyledDialogFragment {
            // The defaults give empty button labels, a non-cancelable dialog and no listener.
            return StyledDialogFragment().apply {
                this.type = type
                this.titleText = titleText
                this.bodyText = bodyText
                this.firstButtonText = firstButtonText
                this.secondButtonText = secondButtonText
                // isCancelable keeps the setting so onStart can apply it. If dialog is null here,
                // the direct call does nothing.
                this.isCancelable = cancelable
                dialog?.apply {
                    setCancelable(cancelable)
                }
                this.dismissListener = listener
            }
        }
    }
}

// Reports a view that is missing from the inflated layout.
private fun View.missingView(id: Int): Nothing =
    throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
