package obdeno.baseface.tracker

import android.graphics.PointF

import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour

import obdeno.basemlkit.mlkit.point.Direction

/** Reads the measures that FaceSoundPlayer plays from, one face a frame. */
class FaceTracker {
    /** Pixels from the left eyebrow's top down to the left eye. */
    var leftEyebrowDiff = 0f
        private set

    /** Gap between the inner lips over the mouth's width: about 0 when the mouth is closed. */
    var mouthDiffY = 0f
        private set

    /** The mouth's width over the distance between the eye centres. */
    var mouthDiffX = 0f
        private set

    private var lastDirection: Direction? = null
    private var newDirection: Direction? = null

    fun onFaceChanged(face: Face) {
        // Each `!!` throws if the face carries no such contour, as in FaceCropper.
        val leftEye = face.getContour(FaceContour.LEFT_EYE)!!.points
        val rightEye = face.getContour(FaceContour.RIGHT_EYE)!!.points
        val upperLipTop = face.getContour(FaceContour.UPPER_LIP_TOP)!!.points

        leftEyebrowDiff =
            meanY(leftEye) - meanY(face.getContour(FaceContour.LEFT_EYEBROW_TOP)!!.points)

        val mouthWidth = upperLipTop.maxOf { it.x } - upperLipTop.minOf { it.x }
        val innerLipGap = meanY(face.getContour(FaceContour.LOWER_LIP_TOP)!!.points) -
            meanY(face.getContour(FaceContour.UPPER_LIP_BOTTOM)!!.points)
        mouthDiffY = innerLipGap / mouthWidth
        val eyeDistance = Math.hypot(
            (meanX(leftEye) - meanX(rightEye)).toDouble(),
            (meanY(leftEye) - meanY(rightEye)).toDouble()
        )
        mouthDiffX = (mouthWidth / eyeDistance).toFloat()

        val direction = when {
            face.headEulerAngleY > DIRECTION_THRESHOLD_DEGREES -> Direction.RIGHT
            face.headEulerAngleY < -DIRECTION_THRESHOLD_DEGREES -> Direction.LEFT
            face.headEulerAngleX > DIRECTION_THRESHOLD_DEGREES -> Direction.UP
            face.headEulerAngleX < -DIRECTION_THRESHOLD_DEGREES -> Direction.DOWN
            else -> Direction.STRAIGHT
        }
        newDirection = if (direction != lastDirection) direction else null
        lastDirection = direction
    }

    /** The head's direction on the first frame that it changes, else null. */
    fun getNewFaceDirection(): Direction? = newDirection

    private fun meanX(points: List<PointF>) = points.map { it.x }.average().toFloat()

    private fun meanY(points: List<PointF>) = points.map { it.y }.average().toFloat()

    companion object {
        private const val DIRECTION_THRESHOLD_DEGREES = 20f
    }
}
