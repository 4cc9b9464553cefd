/*
 * Checks FaceTracker's measures and its direction changes on faces built by face().
 */
package obdeno.baseface.tracker

import obdeno.basemlkit.mlkit.point.Direction
import obdeno.facedrumkit.face
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaceTrackerTest {
    private val tracker = FaceTracker()

    @Test
    fun measuresEyebrowAndMouthFromTheContours() {
        tracker.onFaceChanged(face(eyebrowLift = 30f, mouthOpening = 15f))
        assertEquals(30f, tracker.leftEyebrowDiff, 1e-4f)
        // Lips 290 - 275 = 15 apart over a 60 px mouth give 0.25. That width over eye centres 240
        // - 160 = 80 apart gives 0.75.
        assertEquals(0.25f, tracker.mouthDiffY, 1e-4f)
        assertEquals(0.75f, tracker.mouthDiffX, 1e-4f)
    }

    @Test
    fun directionPassesTheThresholdAndTurningComesBeforeTilting() {
        fun turn(yaw: Float, pitch: Float): Direction? {
            tracker.onFaceChanged(face(yaw = yaw, pitch = pitch))
            return tracker.getNewFaceDirection()
        }
        // Exactly 20 degrees passes no threshold. Yaw is checked before pitch, so -21 with a pitch
        // of 30 is LEFT, and a second DOWN in a row returns null.
        assertEquals(Direction.STRAIGHT, turn(20f, -20f))
        assertEquals(Direction.LEFT, turn(-21f, 30f))
        assertEquals(Direction.DOWN, turn(0f, -21f))
        assertNull(turn(0f, -40f))
    }
}
