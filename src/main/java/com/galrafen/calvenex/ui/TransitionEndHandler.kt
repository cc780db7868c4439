/*
 * Ends a transition by clearing the end callback and re-enabling the widget. It shows cards only
 * when animating, then notifies the ready listener.
 */
package com.galrafen.calvenex.ui

class TransitionEndHandler(
  private val widget: CalvenexWidget,
  private val animate: Boolean
) : () -> Unit {
  override fun invoke() {
    widget.transitionListener.endCallback = null
    widget.isEnabled = true
    if (animate) widget.cardVisibility = true
    widget.onReadyListener?.invoke(widget)
  }
}
