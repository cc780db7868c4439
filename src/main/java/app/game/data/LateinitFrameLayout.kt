/*
 * Defers building a child view, supplied by the subclass, until the layout is attached or shown.
 * Both onAttachedToWindow and setVisibility route to addInnerView, which builds the view at most
 * once per instance.
 */
package app.game.data

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 延迟加载内部内容的 FrameLayout：仅在非 GONE 状态下附加到窗口或变为可见时才创建内部 View
 */
abstract class LateinitFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var innerView: View? = null

    abstract fun createInnerView(inflater: LayoutInflater, parent: ViewGroup): View

    fun addInnerView() {
        if (this.visibility == View.GONE) {
            Log.d("LateinitFrameLayout", "Don't add inner view when visibility is View.GONE")
            return
        }
        if (this.innerView != null) {
            Log.d("LateinitFrameLayout", "Inner view already added.")
            return
        }

        Log.d("LateinitFrameLayout", "Add inner view.")
        // Passes this layout as the parent. The view is added only when no child exists yet, so a
        // view that createInnerView already attached is not added a second time.
        this.innerView = createInnerView(LayoutInflater.from(this.getContext()), this)
        if (this.childCount == 0) {
            addView(this.innerView)
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addInnerView()
    }

    override fun setVisibility(visibility: Int) {
        // super runs first so that addInnerView sees the new visibility when it checks for GONE.
        super.setVisibility(visibility)
        if (visibility == VISIBLE || visibility == INVISIBLE) addInnerView()
    }
}
