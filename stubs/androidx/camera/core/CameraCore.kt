// Stand-in for CameraX's androidx.camera.core, which the registry does not serve: no camera, only
// the frame types that the project calls.
package androidx.camera.core

import android.graphics.Bitmap

interface ImageProxy : AutoCloseable {
    val imageInfo: ImageInfo

    fun toBitmap(): Bitmap
}

interface ImageInfo {
    val rotationDegrees: Int
}

class ImageAnalysis private constructor() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }
}

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector()
    }
}
