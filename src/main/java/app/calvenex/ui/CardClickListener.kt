package app.calvenex.ui

import android.view.View
import com.galrafen.calvenex.ui.CalvenexWidget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CardClickListener(val widget: CalvenexWidget) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Any view other than a CardImageView, or null, throws ClassCastException here.
        val cardView = view as CardImageView
        // The click is handled later on the main thread in the widget's scope, so onClick
        // returns before handling finishes.
        widget.scope.launch(Dispatchers.Main) { widget.animateAndMove(cardView) }
    }
}
