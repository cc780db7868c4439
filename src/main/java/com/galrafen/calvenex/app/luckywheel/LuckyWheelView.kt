/*
 * Draws a prize wheel as a square custom view: a background circle, then for each WheelItem a
 * coloured pie slice, its icon, a triangle near the rim, a pillar on the slice's start edge and
 * its text along a chord. onMeasure derives padding, diameter, center and wheelRect from the
 * smaller side, and onDraw reads them, so drawing depends on a prior measure pass. Setting
 * wheelItems, itemsImagePadding or the background colour triggers a redraw. getSpinStartAnim
 * builds a rotation animator whose listener changes its timing once it starts repeating.
 */
package com.galrafen.calvenex.app.luckywheel

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import free.solitaire.card.games.jp.R
import kotlin.math.cos
import kotlin.math.sin

class LuckyWheelView : View {
    /**
     * Bounds of the slice arcs; it is empty at init because padding and diameter are still 0, and
     * every onMeasure resets it.
     */
    private var wheelRect: RectF
    companion object {
        /**
         * Degrees added to the first slice's start; at 0 the first slice begins at -90, straight
         * up, with angles growing clockwise.
         */
        const val DEFAULT_OFFSET = 0
    }

    interface WheelListener {

    }

    data class WheelItem(var color: Int, var src: Int, var text: String, var textColor: Int) {

    }

    /**
     * Subtracted in pixels from the computed box sizes of the icon and the triangle.
     */
    var itemsImagePadding = 0
        set(value) {
            field = value
            invalidate()
        }

    private var padding = 0f
    private var diameter = 0f
    private var center = 0f
    private var textPaint: Paint
    private var slicePaint: Paint
    private var backgroundColor: Int = 0

    /**
     * Compared with data class equality, so assigning an equal list does not redraw.
     */
    var wheelItems = listOf<WheelItem>()
        set(value) {
            if (value != field) {
                field = value
                invalidate()
            }
        }

    init {
        slicePaint = Paint().apply {
            isAntiAlias = true
            isDither = true
        }
        textPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            // 24 dp converted to pixels and truncated to a whole pixel; at density 2.0 this is 48
            // px.
            textSize = (24 * context.resources.displayMetrics.density).toInt().toFloat()
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        wheelRect = RectF(padding, padding, padding + diameter, padding + diameter)
    }

    private val pillarBitmap = BitmapFactory.decodeResource(resources, R.drawable.lucky_wheel_pillar)
    private val triangleBitmap = BitmapFactory.decodeResource(resources, R.drawable.lucky_wheel_triangle)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces a square: a 1000x800 measure gives min 800, padding 25.6, diameter 748.8, center
        // 400 and wheelRect from 25.6 to 774.4.
        val min = Math.min(this.measuredWidth, this.measuredHeight)
        padding = min * 0.032f
        diameter = (min - padding * 2)
        center = min / 2f
        wheelRect.set(padding, padding, padding+diameter, padding+ diameter)
        setMeasuredDimension(min, min)
    }

    // The listener is not kept; the wheel reports no events.
    fun setWheelListener(wheelListener: WheelListener?) {
    }

    /**
     * Scales the pillar so its height is half the view width, centres it horizontally on the
     * origin and rotates it by sliceStartPoint - 90, which turns its downward length to point
     * along sliceStartPoint; the last translate moves its base to the wheel centre. For a start of
     * -90 the rotation is -180 and the pillar points up.
     */
    fun drawPillar(canvas: Canvas, sliceStartPoint: Float, pillarBitmap: Bitmap) {
        val scale = (this.width/2).toFloat() / pillarBitmap.height
        val matrix = Matrix()
        val rotateDegree = sliceStartPoint + -90
        matrix.postScale(scale, scale)
        matrix.postTranslate(-pillarBitmap.width.toFloat()*scale/2,0f)
        matrix.postRotate(rotateDegree)
        matrix.postTranslate(center, center)
        canvas.drawBitmap(pillarBitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG))
        matrix.reset()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val circlePaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            color = backgroundColor
        }

        // Uses the view width rather than diameter, so when laid out at its measured size the
        // background shows as a ring of padding width around the slices.
        val radius = this.width.toFloat()/2

        canvas.drawCircle(center, center, radius, circlePaint)

        if (wheelItems.isNotEmpty()) {
            val pointer = -90f
            // Eight items give 45° slices starting at -90, -45, 0 and so on, clockwise from the
            // top.
            val sweepAngle = 360f / wheelItems.size
            var sliceStartPoint = pointer + DEFAULT_OFFSET

            for (index in wheelItems.indices) {
                slicePaint.color = wheelItems[index].color
                textPaint.color = wheelItems[index].textColor

                canvas.drawArc(wheelRect, sliceStartPoint, sweepAngle, true, slicePaint)

                // Each icon is rasterised into a new bitmap 8% of the view's width and height on
                // every draw; an item whose src yields no drawable gets no icon.
                val bitmap = ContextCompat.getDrawable(context, wheelItems[index].src)?.let {
                    val width = (this.width * 0.08).toInt()
                    val height = (this.height * 0.08).toInt()
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    it.setBounds(0, 0, canvas.width, canvas.height)
                    it.draw(canvas)
                    bitmap
                }

                bitmap?.let { bitmap ->
                    val size = (diameter - itemsImagePadding).toInt()
                    // The icon centre sits mid-slice at radius diameter/2.4, about five sixths of
                    // the way out; rc is symmetric around that point, so its exact centre is the
                    // point itself.
                    val angle = ((sliceStartPoint + (180f / wheelItems.size)) * Math.PI / 180).toFloat()
                    val pointX = (center + (diameter / 2 / 1.2 * cos(angle.toDouble()))).toInt()
                    val pointY = (center + (diameter / 2 / 1.2 * sin(angle.toDouble()))).toInt()
                    val rc = Rect(pointX - size / 2, pointY - size / 2, pointX + size / 2, pointY + size / 2)
                    val x = rc.exactCenterX()
                    val y = rc.exactCenterY()
                    val matrix = Matrix()

                    matrix.postTranslate(-bitmap.width.toFloat() / 2, -bitmap.height.toFloat() / 2)
                    // Makes the icon's top face outward: with 4 items the first icon sits at -45
                    // and is rotated by 45.
                    val rotateDegree = (sliceStartPoint - pointer) + (180f / wheelItems.size)
                    matrix.postRotate(rotateDegree)

                    matrix.postTranslate(x, y)

                    canvas.drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG))
                    matrix.reset()
                }

                val triangleBitmap = triangleBitmap!!
                val triangleSize = (diameter/wheelItems.size - itemsImagePadding).toInt()
                val angle = ((sliceStartPoint +  (360f/wheelItems.size/2)) * Math.PI / 180).toFloat()
                // The triangle sits mid-slice at radius width/2/1.022, just inside the view edge;
                // with width 800 that is about 391 px from the centre.
                val triangleX = (center + ((this.width/2)/1.022 * cos(angle.toDouble()))).toInt()
                val triangleY = (center + ((this.width/2)/1.022 * sin(angle.toDouble()))).toInt()
                val rc = Rect(triangleX - triangleSize/2, triangleY - triangleSize/2,
                        triangleX + triangleSize/2, triangleY + triangleSize/2)

                val x = rc.exactCenterX()
                val y = rc.exactCenterY()
                val matrix = Matrix()

                matrix.postTranslate(-triangleBitmap.width.toFloat()/2, -triangleBitmap.height.toFloat()/2)
                // The extra 180° turns the triangle so its top faces the centre, the opposite of
                // the icon.
                val rotateDegree = 180 + sliceStartPoint - pointer + (180f/wheelItems.size)
                matrix.postRotate(rotateDegree)

                matrix.postTranslate(x, y)

                canvas.drawBitmap(triangleBitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG))
                matrix.reset()

                val pillarBitmap = pillarBitmap!!
                drawPillar(canvas, sliceStartPoint, pillarBitmap)

                val sliceEndPoint = sliceStartPoint + sweepAngle
                val text = wheelItems[index].text
                val path = Path()
                // The text path is the chord between the slice's start and end angles at radius
                // diameter/3; Align.CENTER centres the text on it, read in the clockwise
                // direction.
                path.moveTo(center + diameter / 3f * cos(Math.toRadians(sliceStartPoint.toDouble())).toFloat(),
                        center + diameter / 3f * sin(Math.toRadians(sliceStartPoint.toDouble())).toFloat())
                path.lineTo(center + diameter / 3f * cos(Math.toRadians(sliceEndPoint.toDouble())).toFloat(),
                        center + diameter / 3f * sin(Math.toRadians(sliceEndPoint.toDouble())).toFloat())
                canvas.drawTextOnPath(text, path, 0f, 0f, textPaint)
                sliceStartPoint = sliceEndPoint
            }
            // After the loop sliceStartPoint has advanced a full 360°, so these pillars fall on
            // the same boundary angles, now drawn after every slice, icon and label so none of
            // them covers a pillar.
            repeat(wheelItems.size) {
                val pillarBitmap = pillarBitmap!!
                drawPillar(canvas, sliceStartPoint, pillarBitmap)
                sliceStartPoint += sweepAngle
            }
        }
    }

    /**
     * Colour of the background circle; the default 0 is fully transparent.
     */
    fun setWheelBackgroundWheel(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        invalidate()
    }

    private fun getSpinStartAnim(): ObjectAnimator {
        // Starts from the current rotation reduced modulo 360 and ends at 1440, four turns when
        // starting from 0; each repeat restarts from the start value.
        val objectAnimator = ObjectAnimator.ofFloat(this, "rotation", rotation % 360, 1440f)
        objectAnimator.apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            // The first cycle accelerates over 1000 ms; on each repeat SpinRepeatListener sets a
            // linear interpolator and a 250 ms duration on this animator instead.
            interpolator = AccelerateInterpolator(3f)
            addListener(SpinRepeatListener(this))
        }
        return objectAnimator
    }

    /**
     * Changes the animator it was given rather than the callback argument; the other three
     * callbacks do nothing.
     */
    class SpinRepeatListener(val objectAnimator: ObjectAnimator) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            objectAnimator.apply {
                interpolator = LinearInterpolator()
                duration = 250
            }
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {

        }
    }
}
