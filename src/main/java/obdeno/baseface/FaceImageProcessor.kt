/*
 * Holds at most one FaceDetectorProcessor and routes camera frames or bitmaps to it, logging ML
 * Kit exceptions instead of propagating them. initImageProxyProcessor must be called before either
 * analyze method, since both dereference the processor with !! and throw otherwise.
 */
package obdeno.baseface

import android.graphics.Bitmap
import android.util.Log

import androidx.camera.core.ImageProxy

import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.face.Face

import obdeno.basemlkit.mlkit.VisionImageProcessor
import obdeno.basemlkit.mlkit.graphic.GraphicOverlay

class FaceImageProcessor {
    private var imageProxyProcessor: VisionImageProcessor? = null

    fun initImageProxyProcessor(
        onFaces: (List<Face>, Bitmap?) -> Unit,
    ) {
        // Stops any previous processor so its detector is closed before the reference is replaced.
        imageProxyProcessor?.stop()

        imageProxyProcessor =
            FaceDetectorProcessor(
                onFaces
            )
    }

    fun analyzeImageProxy(
        imageProxy: ImageProxy,
        graphicOverlay: GraphicOverlay
    ) {
        try {
            // Only MlKitException is caught; any other exception reaches the caller.
            imageProxyProcessor!!.processImageProxy(imageProxy, graphicOverlay)
        } catch (e: MlKitException) {
            Log.e("FACE_CAMERA_MANAGER",
                "MlKit Exception",
                e)
        }
    }

    fun analyzeBitmap(
        bitmap: Bitmap?,
        graphicOverlay: GraphicOverlay
    ) {
        try {
            imageProxyProcessor!!.processBitmap(bitmap, graphicOverlay)
        } catch (e: MlKitException) {
            Log.e("FACE_CAMERA_MANAGER",
                "MlKit Exception",
                e)
        }
    }

    fun destroyProcessor() {
        imageProxyProcessor?.stop()
    }
}
