package obdeno.basemlkit.mlkit.bmp

import android.graphics.Rect

object RectangleUtil {
    /** How much larger scaleRectCentered makes a rectangle, on each side. */
    private const val CENTERED_SCALE = 1.2f

    /** [rect] scaled to the height of [outputRect], top at its top and centred across it. */
    fun scaleRectByHeight(rect: Rect, outputRect: Rect): Rect {
        val width = (rect.width() * outputRect.height().toFloat() / rect.height()).toInt()
        val left = outputRect.centerX() - width / 2
        return Rect(left, outputRect.top, left + width, outputRect.top + outputRect.height())
    }

    /** A new rectangle: [rect] scaled by [CENTERED_SCALE] about its own centre. */
    fun scaleRectCentered(rect: Rect): Rect {
        val halfWidth = (rect.width() * CENTERED_SCALE / 2).toInt()
        val halfHeight = (rect.height() * CENTERED_SCALE / 2).toInt()
        return Rect(
            rect.centerX() - halfWidth,
            rect.centerY() - halfHeight,
            rect.centerX() + halfWidth,
            rect.centerY() + halfHeight
        )
    }
}
