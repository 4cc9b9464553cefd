/*
 * Checks FaceCropper against a plain red 400x400 source and a 480x480 output, and checks both
 * RectangleUtil scalings with worked rectangles.
 */
package obdeno.baseface

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.google.mlkit.vision.face.Face
import obdeno.basemlkit.mlkit.bmp.RectangleUtil
import obdeno.facedrumkit.face
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceCropperTest {
    private val src = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.RED)
    }
    private val output = Rect(0, 0, 480, 480)

    @Test
    fun cropsTheMouthAndEyesOntoATransparentOutput() {
        val cropped = FaceCropper.getCroppedBitmap(src, face(mouthOpening = 10f), output)

        assertEquals(480, cropped.width)
        assertEquals(480, cropped.height)
        // The face box (100, 100)-(300, 340) becomes (40, 0)-(440, 480): the mouth's middle
        // (200, 280) lands at (240, 360).
        assertEquals(Color.RED, cropped.getPixel(240, 360))
        // Output (240, 20) maps back to source (200, 110). That point is inside the face box but
        // away from the eyes and the mouth, so nothing is copied there.
        assertEquals(Color.TRANSPARENT, cropped.getPixel(240, 20))
    }

    @Test
    fun faceWithoutContoursThrows() {
        assertThrows(NullPointerException::class.java) {
            // A face built with no contours has no eye or mouth points to crop by.
            FaceCropper.getCroppedBitmap(src, Face(Rect(100, 100, 300, 340)), output)
        }
    }

    @Test
    fun rectanglesScaleToTheOutputHeightAndAboutTheirCentre() {
        assertEquals(
            Rect(40, 20, 440, 500),
            RectangleUtil.scaleRectByHeight(Rect(100, 100, 300, 340), Rect(0, 20, 480, 500))
        )
        // Scaling a height of 240 to 480 doubles the width to 400, centred at x 240. Scaling by
        // 1.2 about (50, 100) gives half sizes of 60 and 120, and the negative edges are not
        // clamped.
        assertEquals(Rect(-10, -20, 110, 220), RectangleUtil.scaleRectCentered(Rect(0, 0, 100, 200)))
    }
}
