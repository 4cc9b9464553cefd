/*
 * Contract for running detection on a camera frame or a still bitmap, with stop() ending any
 * further processing.
 */
package obdeno.basemlkit.mlkit

import android.graphics.Bitmap

import androidx.camera.core.ImageProxy

import obdeno.basemlkit.mlkit.graphic.GraphicOverlay

interface VisionImageProcessor {
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay)

    fun processBitmap(bitmap: Bitmap?, graphicOverlay: GraphicOverlay)

    fun stop()
}
