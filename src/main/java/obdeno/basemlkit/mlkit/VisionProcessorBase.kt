/*
 * Turns camera frames and bitmaps into InputImages, starts a subclass's detection on each, and
 * hands the result or the error to the subclass's callbacks. One isShutdown flag, set by stop(),
 * is checked before a detection starts and again when its result arrives. So after stopping,
 * nothing reaches onSuccess or onFailure, even for a detection that was already running.
 */
package obdeno.basemlkit.mlkit

import android.graphics.Bitmap

import androidx.camera.core.ImageProxy

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

import obdeno.basemlkit.mlkit.graphic.GraphicOverlay

abstract class VisionProcessorBase<T> : VisionImageProcessor {
    /**
     * Only ever goes from false to true; nothing here sets it back.
     */
    private var isShutdown = false

    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        // A frame that arrives after stop() must still be closed here, since no detection will run
        // to close it later.
        if (isShutdown) {
            image.close()
            return
        }
        val bitmap = image.toBitmap()
        requestDetectInImage(
            InputImage.fromBitmap(bitmap, image.imageInfo.rotationDegrees),
            graphicOverlay,
            bitmap
        )
            // The frame is released only once its detection has completed.
            .addOnCompleteListener { image.close() }
    }

    override fun processBitmap(bitmap: Bitmap?, graphicOverlay: GraphicOverlay) {
        if (isShutdown) {
            return
        }
        // A null bitmap throws NullPointerException at the !!. Rotation 0 means the bitmap is
        // taken as already upright.
        requestDetectInImage(InputImage.fromBitmap(bitmap!!, 0), graphicOverlay, bitmap)
    }

    private fun requestDetectInImage(
        image: InputImage,
        graphicOverlay: GraphicOverlay,
        originalCameraImage: Bitmap?
    ): Task<T> {
        // A result that arrives after stop() is dropped.
        return detectInImage(image)
            .addOnSuccessListener { if (!isShutdown) onSuccess(it, graphicOverlay, originalCameraImage) }
            .addOnFailureListener { if (!isShutdown) onFailure(it) }
    }

    override fun stop() {
        isShutdown = true
    }

    protected abstract fun detectInImage(image: InputImage): Task<T>

    protected abstract fun onSuccess(
        result: T,
        graphicOverlay: GraphicOverlay,
        originalCameraImage: Bitmap?
    )

    protected abstract fun onFailure(e: Exception)
}
