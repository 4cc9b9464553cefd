/*
 * Drives FaceImageProcessor with the detector set to report one prepared face, and records each
 * callback as a pair of faces and bitmap. Results arrive as tasks on the main looper, so each test
 * calls idle() before checking them. The tests cover a bitmap, a camera frame and a stopped
 * processor.
 */
package obdeno.baseface

import android.graphics.Bitmap
import android.os.Looper
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetector
import obdeno.basemlkit.mlkit.graphic.GraphicOverlay
import obdeno.facedrumkit.BitmapFrame
import obdeno.facedrumkit.face
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaceImageProcessorTest {
    private val faces = listOf(face())
    private val calls = mutableListOf<Pair<List<Face>, Bitmap?>>()
    private val processor = FaceImageProcessor()
    private lateinit var overlay: GraphicOverlay

    @Before
    fun setUp() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        overlay = GraphicOverlay(RuntimeEnvironment.getApplication(), null)
        // Every detector reports this list until forgetFaces empties it, so it does not carry over
        // into other test classes.
        FaceDetector.facesToReport = faces
        processor.initImageProxyProcessor { found, bitmap -> calls += found to bitmap }
    }

    @After
    fun forgetFaces() {
        FaceDetector.facesToReport = emptyList()
    }

    /**
     * The rotation of 270 shows that a rotated frame still hands its own bitmap to the callback.
     */
    private fun frame() = BitmapFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 270)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun bitmapFacesReachTheCallbackWithThatBitmap() {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        processor.analyzeBitmap(bitmap, overlay)
        idle()
        assertEquals(listOf(faces to bitmap), calls)
    }

    @Test
    fun frameFacesReachTheCallbackAndTheFrameIsClosedOnceDone() {
        val frame = frame()
        processor.analyzeImageProxy(frame, overlay)
        // The frame stays open while its detection is still pending.
        assertFalse(frame.closed)
        idle()
        assertEquals(listOf(faces to frame.bitmap), calls)
        assertTrue(frame.closed)
    }

    @Test
    fun stoppedProcessorClosesFramesWithoutCallingBack() {
        val pending = frame()
        processor.analyzeImageProxy(pending, overlay)
        // Re-initialising before the pending result is delivered: the test expects that result
        // never to reach a callback, yet the frame is still closed.
        processor.initImageProxyProcessor { found, bitmap -> calls += found to bitmap }
        idle()
        assertTrue(pending.closed)

        // After destroyProcessor, a frame is closed and neither input produces a call. The empty
        // list asserted at the end covers both phases of the test.
        processor.destroyProcessor()
        val late = frame()
        processor.analyzeImageProxy(late, overlay)
        processor.analyzeBitmap(late.bitmap, overlay)
        idle()
        assertTrue(late.closed)
        assertEquals(emptyList<Any>(), calls)
    }
}
