/*
 * A Picasso transformation that rounds only the top two corners of an image and keeps the bottom
 * corners square.
 */
package app.iaa

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundedTransformation(radius: Int, margin: Int) : Transformation {
    private val radius = radius
    private val diameter = radius * 2

    /**
     * Picasso caches results by this key, so images with different radii get separate cache
     * entries.
     */
    override fun key(): String =
        "RoundedTransformation(radius=$radius, margin=$MARGIN, diameter=$diameter, cornerType=$CORNER_TYPE)"

    override fun transform(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        var left = 0
        val top = 0
        val right = width
        val bottom = height
        // With radius 10 on a 100x80 image, this rounded rect spans y 0 to 20. The plain rect
        // below spans y 10 to 80 and covers the lower rounded corners, so only the top corners
        // stay rounded.
        var rectF = RectF((left + MARGIN).toFloat(), (top + MARGIN).toFloat(),
            (right - MARGIN).toFloat(), (top + diameter).toFloat()
        )
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        rectF = RectF((left + MARGIN).toFloat(), (top + radius).toFloat(),
            (right - MARGIN).toFloat(), (bottom - MARGIN).toFloat()
        )
        canvas.drawRect(rectF, paint)
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle()
        return bitmap
    }

    companion object {
        private const val MARGIN = 0
        private const val CORNER_TYPE = "TOP"
    }

}
