/*
 * Paints a solid colour over its area and then erases rectangles from it, leaving see-through
 * holes over whatever lies behind. Changing the colour or the hole list redraws it. awaitClick
 * suspends a coroutine until the next single click on the view.
 */
package com.galrafen.calvenex.app.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HoleMaskView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // FrameLayout skips onDraw by default, and this call turns drawing back on.
        setWillNotDraw(false)
        // An offscreen layer makes DST_OUT erase only this view's own pixels, not the window
        // behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    var backColor : Int = Int.MIN_VALUE
        set(value) {
            field = value
            invalidate()
        }
    var holes : List<RectF> = listOf()
        set(value) {
            field = value
            invalidate()
        }
    // DST_OUT clears the mask wherever a hole is drawn
    val holePaint = Paint().also {
        it.color = 0xFFFFFFFF.toInt()
        it.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { can ->
            can.drawColor(backColor)
            holes.forEach {
                can.drawRect(it, holePaint)
            }
        }
    }

    suspend fun awaitClick() {
        suspendCoroutine<Unit> { con ->
            setOnClickListener {
                // The listener removes itself first, so only one click resumes the continuation;
                // resuming it twice would throw.
                setOnClickListener(null)
                con.resume(Unit)
            }
        }
    }

}
