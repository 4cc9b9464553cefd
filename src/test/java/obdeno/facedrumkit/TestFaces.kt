/*
 * Builds test inputs: faces with fixed contours whose measures are set by a few parameters, and a
 * camera frame that returns a given bitmap and records being closed. It also provides a reflective
 * reader for private fields.
 */
package obdeno.facedrumkit

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour

/**
 * A face in the box (100, 100)-(300, 340): eye centres 80 px apart at y 180, a mouth 60 px wide,
 * the left eyebrow [eyebrowLift] px above the left eye and the inner lips [mouthOpening] px apart.
 */
fun face(
    yaw: Float = 0f,
    pitch: Float = 0f,
    eyebrowLift: Float = 20f,
    mouthOpening: Float = 0f
): Face {
    // Pairs a flat list of x, y values into points. Every call passes an even count.
    fun points(vararg xy: Float) = xy.toList().chunked(2) { PointF(it[0], it[1]) }.toMutableList()
    // The upper lip's bottom sits at y 275, so the gap between the inner lips equals mouthOpening.
    val lower = 275f + mouthOpening
    val contours = mapOf(
        FaceContour.LEFT_EYE to points(230f, 180f, 240f, 175f, 250f, 180f, 240f, 185f),
        FaceContour.RIGHT_EYE to points(150f, 180f, 160f, 175f, 170f, 180f, 160f, 185f),
        FaceContour.LEFT_EYEBROW_TOP to points(230f, 180f - eyebrowLift, 250f, 180f - eyebrowLift),
        FaceContour.UPPER_LIP_TOP to points(170f, 270f, 200f, 262f, 230f, 270f),
        FaceContour.UPPER_LIP_BOTTOM to points(230f, 275f, 200f, 275f, 170f, 275f),
        FaceContour.LOWER_LIP_TOP to points(170f, lower, 200f, lower, 230f, lower),
        FaceContour.LOWER_LIP_BOTTOM to points(230f, lower + 10f, 200f, lower + 15f, 170f, lower + 10f)
    )
    // Pitch goes into headEulerAngleX and yaw into headEulerAngleY, following the order of the
    // Face constructor.
    return Face(Rect(100, 100, 300, 340), pitch, yaw, contours)
}

class BitmapFrame(val bitmap: Bitmap, rotation: Int = 0) : ImageProxy {
    /**
     * Set by close(); tests check it to see when a frame has been released.
     */
    var closed = false

    override val imageInfo = object : ImageInfo {
        override val rotationDegrees = rotation
    }

    override fun toBitmap() = bitmap

    override fun close() {
        closed = true
    }
}

/**
 * type defaults to the owner's own class; pass a superclass for fields declared there. The cast is
 * unchecked, so a wrong T fails only where the result is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T> privateField(owner: Any, name: String, type: Class<*> = owner.javaClass): T =
    type.getDeclaredField(name).also { it.isAccessible = true }.get(owner) as T
