/*
 * Builds a composite face image from ML Kit contours. The mouth and each eye are cut out of the
 * source bitmap as separate transparent layers, each shaped by its contour curve. These layers are
 * then drawn onto a new output bitmap, with the eyes shifted sideways and down by amounts scaled
 * from the face's own proportions. getCroppedBitmap drives the whole process and calls
 * getPathFromPointsArray once per feature to turn contour points into a smoothed, face-local path.
 * The paints are shared by every call.
 */
package obdeno.baseface

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour

import obdeno.basemlkit.mlkit.bmp.RectangleUtil

class FaceCropper {
    companion object {
        // <editor-fold defaultstate="collapsed" desc="Paint Variables">
        private val blackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * SRC_IN keeps incoming source pixels only where the destination already has alpha, so
         * drawing the photo over a filled black path leaves just the photo inside that path.
         */
        private val srcInPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * SRC_OVER is ordinary alpha blending, so the transparent area around each cut-out leaves
         * earlier layers visible.
         */
        private val srcOverPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            blackPaint.color = Color.BLACK
            srcInPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            srcOverPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }
        // </editor-fold>

        fun getCroppedBitmap(
            src: Bitmap,
            face: Face,
            outputRect: Rect
        ): Bitmap {
            // Each !! throws a NullPointerException if the Face carries no such contour, so the
            // detector must run with contours enabled.
            val upperLipTop = face.getContour(FaceContour.UPPER_LIP_TOP)!!.points
            val lowerLipBottom = face.getContour(FaceContour.LOWER_LIP_BOTTOM)!!.points
            val leftEyePoints = face.getContour(FaceContour.LEFT_EYE)!!.points
            val rightEyePoints = face.getContour(FaceContour.RIGHT_EYE)!!.points

            // Horizontal gap between the eyes and vertical gap from the eyes to the mouth
            val left = rightEyePoints.minOf { it.x }
            // The span runs from the smallest x of the right eye to the largest x of the left eye,
            // and abs makes the result independent of which side lies further left in the image.
            val right = leftEyePoints.maxOf { it.x }
            val interEyeDistance = (Math.abs(left - right)).toInt()
            // Uses only the first point of each contour, measured in source-image pixels; it goes
            // negative if that lip point lies above that eye point.
            val eyeToMouthDistance = (upperLipTop[0].y - leftEyePoints[0].y).toInt()

            val mouth: Bitmap
            val leftEye: Bitmap
            val rightEye: Bitmap

            val boundingBox = face.boundingBox

            val adjustedBoundingBox =
                RectangleUtil.scaleRectByHeight(boundingBox, outputRect)


            // Ratio of output height to detected face height, so offsets measured in source pixels
            // become output pixels.
            val heightScale =
                outputRect.height().toFloat() / boundingBox.height()

            // Example: an inter-eye distance of 190 px, a 200 px tall bounding box and a 400 px
            // tall output give heightScale 2 and an X offset of 190 / 1.90 * 2 = 200. An
            // eye-to-mouth distance of 60 px gives a Y offset of 60 / 1.5 * 2 = 80.
            val eyeOffsetX = (interEyeDistance / 1.90 * heightScale).toInt()
            val eyeOffsetY = (eyeToMouthDistance / 1.5 * heightScale).toInt()

            // A new ARGB_8888 bitmap starts fully transparent, so only the three feature layers
            // end up visible.
            val out =
                Bitmap.createBitmap(
                    outputRect.width(),
                    outputRect.height(),
                    Bitmap.Config.ARGB_8888
                )

            val outCanvas = Canvas(out)

            run {
                // Each layer has the bounding box's size, so feature paths must be in bounding-box
                // coordinates, which getPathFromPointsArray produces by subtracting the box's
                // top-left corner.
                val faceBitmap =
                    Bitmap.createBitmap(
                        boundingBox.width(),
                        boundingBox.height(),
                        Bitmap.Config.ARGB_8888
                    )

                val faceCanvas = Canvas(faceBitmap)
                // Joining the upper-lip top and lower-lip bottom outlines gives one outline around
                // the whole mouth. The joined list is new, but its PointF objects are the
                // contours' own and get shifted in place.
                val path =
                    getPathFromPointsArray(
                        (upperLipTop + lowerLipBottom).toMutableList(),
                        boundingBox.top,
                        boundingBox.left
                    )
                // The black fill serves only as an alpha mask for the SRC_IN draw that follows.
                faceCanvas.drawPath(path, blackPaint)
                // Copies the bounding-box region of the source, scaled to the whole layer, because
                // clipBounds is the full canvas here. The result is kept only inside the mask.
                faceCanvas.drawBitmap(src, boundingBox, faceCanvas.clipBounds, srcInPaint)
                mouth = faceBitmap
            }

            run {
                // ------- Create the bitmap for the right eye -------
                val eyeBitmap =
                    Bitmap.createBitmap(
                        boundingBox.width(),
                        boundingBox.height(),
                        Bitmap.Config.ARGB_8888
                    )
                val eyeCanvas = Canvas(eyeBitmap)

                // Draw right eye
                val path =
                    getPathFromPointsArray(rightEyePoints, boundingBox.top, boundingBox.left)
                eyeCanvas.drawPath(path, blackPaint)
                eyeCanvas.drawBitmap(src, boundingBox, eyeCanvas.clipBounds, srcInPaint)
                rightEye = eyeBitmap
            }

            run {
                // ------- Create the bitmap for the left eye -------
                val eyeBitmap =
                    Bitmap.createBitmap(
                        boundingBox.width(),
                        boundingBox.height(),
                        Bitmap.Config.ARGB_8888
                    )
                val eyeCanvas = Canvas(eyeBitmap)

                // Draw left eye
                val path =
                    getPathFromPointsArray(leftEyePoints, boundingBox.top, boundingBox.left)
                eyeCanvas.drawPath(path, blackPaint)
                eyeCanvas.drawBitmap(src, boundingBox, eyeCanvas.clipBounds, srcInPaint)
                leftEye = eyeBitmap
            }

            // Draw the left eye a little further out
            val leftEyeRect =
                RectangleUtil.scaleRectCentered(adjustedBoundingBox)
            // Positive X moves this eye right and positive Y moves both eyes down, by the offsets
            // computed above.
            leftEyeRect.offset(eyeOffsetX, eyeOffsetY)
            // Draw the right eye a little further out
            val rightEyeRect =
                RectangleUtil.scaleRectCentered(adjustedBoundingBox)
            // Mirrors the left eye's horizontal offset so the two eyes move apart by equal amounts
            // from the same starting rect.
            rightEyeRect.offset(-eyeOffsetX, eyeOffsetY)

            // Draw the mouth first so the eyes are drawn over it
            outCanvas.drawBitmap(mouth, null, adjustedBoundingBox, srcOverPaint)
            outCanvas.drawBitmap(leftEye, null, leftEyeRect, srcOverPaint)
            outCanvas.drawBitmap(rightEye, null, rightEyeRect, srcOverPaint)

            // The intermediate layers are not needed once their pixels are drawn into out, which
            // is the only bitmap returned and is owned by the caller.
            leftEye.recycle()
            rightEye.recycle()
            mouth.recycle()

            return out
        }

        /**
         * Mutates its inputs: every point is shifted by (left, top) in place, and the list grows
         * by its first two elements appended again.
         */
        private fun getPathFromPointsArray(points: MutableList<PointF>, top: Int, left: Int): Path {
            points.run {
                forEach {
                    it.x -= left
                    it.y -= top
                }

                // Appending the first points lets the loop run past the last original point and
                // curve back toward the start.
                add(get(0))
                add(get(1))
            }

            val quadPath = Path()
            quadPath.moveTo(points[0].x, points[0].y)

            // Each step uses the current point as control and ends midway to the next, which
            // smooths the outline. With n original points the list holds n + 2, and the loop runs
            // i = 1..n-1. The last segment therefore ends halfway between the last original point
            // and the first, and the fill closes the remaining gap.
            for (i in 1 until points.size - 2) {
                val cX = (points[i].x + points[i + 1].x) / 2
                val cY = (points[i].y + points[i + 1].y) / 2
                quadPath.quadTo(points[i].x, points[i].y, cX, cY)
            }

            return quadPath
        }
    }
}
