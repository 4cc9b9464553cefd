/*
 * Runs ML Kit face detection in fast mode with full contours and tracking, and delivers results to
 * a callback given at construction. detectInImage submits each image to the detector and returns
 * its asynchronous Task. onSuccess forwards the faces and camera bitmap unchanged and ignores the
 * overlay, while failures are only logged. stop runs the base class's stop first, then closes the
 * detector.
 */
package obdeno.baseface

import android.graphics.Bitmap
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

import obdeno.basemlkit.mlkit.VisionProcessorBase
import obdeno.basemlkit.mlkit.graphic.GraphicOverlay

class FaceDetectorProcessor(
    private val onSuccessCallback: (List<Face>, Bitmap?) -> Unit
) :
    VisionProcessorBase<List<Face>>() {

    /**
     * Contours are needed by FaceCropper's !! contour lookups. setMinFaceSize takes the smallest
     * face size to detect relative to the image.
     */
    private val detector: FaceDetector =
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                .enableTracking()
                .setMinFaceSize(0.15f)
                .build()
        )

    override fun stop() {
        super.stop()
        detector.close()
    }

    override fun detectInImage(image: InputImage): Task<List<Face>> {
        return detector.process(image)
    }

    override fun onSuccess(
        result: List<Face>,
        graphicOverlay: GraphicOverlay,
        originalCameraImage: Bitmap?
    ) {
        onSuccessCallback.invoke(result, originalCameraImage)
    }

    override fun onFailure(e: Exception) {
        Log.e(TAG, "Face detection failed $e")
    }

    companion object {
        private const val TAG = "FaceDetectorProcessor"
    }
}
