// Stand-in for CameraX's androidx.camera.core, which the registry does not serve. There is no
// camera here: these are the types through which the project receives frames, with only the
// members that it calls.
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
