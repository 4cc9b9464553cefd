// Stand-in for ML Kit face detection, which the registry does not serve. No model: a detector
// reports the faces that a test put in FaceDetector.facesToReport, else none.
package com.google.mlkit.vision.face

import android.graphics.PointF
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

class Face(
    val boundingBox: Rect,
    val headEulerAngleX: Float = 0f,
    val headEulerAngleY: Float = 0f,
    private val contours: Map<Int, MutableList<PointF>> = emptyMap(),
) {
    fun getContour(contourType: Int): FaceContour? = contours[contourType]?.let { FaceContour(it) }
}

class FaceContour(val points: MutableList<PointF>) {
    companion object {
        const val LEFT_EYEBROW_TOP = 2
        const val LEFT_EYE = 6
        const val RIGHT_EYE = 7
        const val UPPER_LIP_TOP = 8
        const val UPPER_LIP_BOTTOM = 9
        const val LOWER_LIP_TOP = 10
        const val LOWER_LIP_BOTTOM = 11
    }
}

class FaceDetectorOptions private constructor() {
    class Builder {
        // The options tune the detection model, which is not rebuilt here.
        fun setPerformanceMode(performanceMode: Int) = this
        fun setContourMode(contourMode: Int) = this
        fun setLandmarkMode(landmarkMode: Int) = this
        fun setClassificationMode(classificationMode: Int) = this
        fun enableTracking() = this
        fun setMinFaceSize(minFaceSize: Float) = this
        fun build() = FaceDetectorOptions()
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val CONTOUR_MODE_ALL = 2
        const val LANDMARK_MODE_NONE = 1
        const val CLASSIFICATION_MODE_NONE = 1
    }
}

object FaceDetection {
    fun getClient(options: FaceDetectorOptions) = FaceDetector()
}

class FaceDetector internal constructor() : Closeable {
    fun process(image: InputImage): Task<List<Face>> = Tasks.forResult(facesToReport)

    // No model is loaded here, so there is nothing to release.
    override fun close() {}

    companion object {
        var facesToReport: List<Face> = emptyList()
    }
}
