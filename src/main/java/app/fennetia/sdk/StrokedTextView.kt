/*
 * Draws text with an outline in strokeColor, optionally offset by strokeDx and strokeDy,
 * underneath the normal filled text. Values come from XML attributes or default to the text color
 * and zero. Side padding is raised to the stroke width, and the shadow radius to at least that
 * width, so the outline is not clipped.
 */
package app.fennetia.sdk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import free.solitaire.card.games.jp.R

class StrokedTextView : AppCompatTextView {
    var strokeColor: Int = 0
    /**
     * The setter keeps the shadow radius at least the stroke width, with zero offset and the
     * current shadow color; for example, radius 2 and width 5 give radius 5, while radius 8 stays
     * 8.
     */
    var strokeWidth = 0f
        set(width) {
            setShadowLayer(
                if ((super.getShadowRadius() < width))
                    width
                else
                    super.getShadowRadius(), 0F, 0F, super.getShadowColor()
            )
            field = width
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextView)
            // Without a strokeColor attribute the outline takes the current text color.
            strokeColor = ta.getColor(R.styleable.StrokedTextView_strokeColor, currentTextColor)
            strokeWidth = ta.getDimension(R.styleable.StrokedTextView_strokeWidth, strokeWidth)
            strokeDx = ta.getDimension(R.styleable.StrokedTextView_strokeDx, strokeDx)
            strokeDy = ta.getDimension(R.styleable.StrokedTextView_strokeDy, strokeDy)
            ta.recycle()
        } else {
            strokeColor = currentTextColor
        }
    }

    /**
     * Property initializers run after the super call and before the constructor body, so these are
     * zero before the attributes are read.
     */
    var strokeDx = 0f
    var strokeDy = 0f

    override fun getCompoundPaddingLeft(): Int {
        val drawable_padding = super.getCompoundPaddingLeft()
        // Left and right padding are at least the stroke width, so the outline fits; padding 3
        // with width 6.5 gives 6 after truncation.
        return if (drawable_padding < strokeWidth)
            strokeWidth.toInt()
        else
            drawable_padding
    }
    override fun getCompoundPaddingRight(): Int {
        val drawable_padding = super.getCompoundPaddingRight()
        return if (drawable_padding < strokeWidth)
            strokeWidth.toInt()
        else
            drawable_padding
    }


    public override fun onDraw(canvas: Canvas) {
        if (strokeWidth > 0f) {
            // Draw the offset outline in the stroke color, then the regular fill on top
            val textColor = currentTextColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            setTextColor(strokeColor)
            canvas.save()
            // save and restore confine the offset to the outline pass, so the fill pass draws at
            // its normal position.
            canvas.translate(strokeDx, strokeDy)
            super.onDraw(canvas)
            canvas.restore()

            // Fill style and the saved color are restored before the second pass, so the real text
            // color is drawn over the outline.
            paint.style = Paint.Style.FILL
            setTextColor(textColor)
            super.onDraw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }
}
