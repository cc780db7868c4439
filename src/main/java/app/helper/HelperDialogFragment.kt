/*
 * Shows a dialog with a remotely loaded image and reveals its text and confirm button only after
 * Picasso loads that image. If loading fails, or the request throws IllegalArgumentException or
 * IllegalStateException, the dialog dismisses itself. Callers set imageUrl, messageText and
 * onDismissListener before the dialog is created.
 */
package app.helper

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import free.solitaire.card.games.jp.R
import free.solitaire.card.games.jp.databinding.FragmentHelperBinding

class HelperDialogFragment : DialogFragment() {
    var imageUrl = "https://assets.example/helper/Solitaire2_D2IAA_En.png"
    var messageText: String? = null
    var onDismissListener: (() -> Unit)? = null
    /**
     * The listener runs whenever the fragment is destroyed, not only after dismiss.
     */
    override fun onDestroy() {
        onDismissListener?.invoke()
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
        val fragment = LayoutInflater.from(context).inflate(R.layout.fragment_helper, null, false)
        val binding: FragmentHelperBinding = FragmentHelperBinding.bind(fragment)
        builder.setView(binding.root)
        // A null message leaves the layout's own text unchanged.
        messageText?.also {
            binding.textLetterConfirm.text = it
        }
        try {
            Picasso.get().load(imageUrl).into(binding.imageLetter, object : Callback {
                override fun onSuccess() {
                    // The text and button are made visible only in this success callback.
                    binding.buttonLetterConfirm.isVisible = true
                    binding.textLetterConfirm.isVisible = true
                }

                override fun onError(e: Exception) {
                    dismiss()
                }
            })
        }catch (e: IllegalArgumentException){
            dismiss()
        }catch (e: IllegalStateException){
            dismiss()
        }
        binding.buttonLetterConfirm.setOnClickListener(DialogCloseClickListener(this))
        builder.create().apply {
            // A transparent window background lets only the inflated layout show.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }.also {
            return it
        }
    }
}
