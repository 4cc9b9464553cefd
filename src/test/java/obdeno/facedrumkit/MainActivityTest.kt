/*
 * Runs MainActivity under Robolectric and checks four things: a granted camera frame with an open
 * mouth ends in a scream; a missing permission is requested before any controller is bound;
 * destroying the activity releases the SoundPool; and the generated binding names a missing view.
 * Private fields are read through privateField, and detection results are delivered by idling the
 * main looper.
 */
package obdeno.facedrumkit

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.SoundPool
import android.os.Looper
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import com.google.mlkit.vision.face.FaceDetector
import obdeno.facedrumkit.databinding.FragmentMainPreviewBinding
import obdeno.facedrumkit.domain.FaceSoundPlayer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun forgetFaces() {
        FaceDetector.facesToReport = emptyList()
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The content view's first child is the root that onCreate set, so binding it again reaches
     * the same views.
     */
    private fun bindingOf(activity: MainActivity) =
        FragmentMainPreviewBinding.bind(
            activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        )

    @Test
    fun grantedCameraFrameWithOpenMouthPlaysTheScream() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = start()
        val controller = bindingOf(activity).previewView.controller!!
        assertSame(CameraSelector.DEFAULT_FRONT_CAMERA, controller.cameraSelector)

        // An opening of 30 px over the 60 px mouth gives FaceTracker a mouthDiffY of 0.5.
        FaceDetector.facesToReport = listOf(face(mouthOpening = 30f))
        val frame = BitmapFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // deliver posts the frame to the main executor, so idling the looper runs the analysis and
        // the detection listeners.
        controller.deliver(frame)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(frame.closed)
        val player = privateField<FaceSoundPlayer>(activity, "faceSoundPlayer")
        assertTrue(shadowOf(privateField<SoundPool>(player, "sp")).wasResourcePlayed(R.raw.scream_metal_1))
    }

    @Test
    fun withoutCameraAsksForItAndBindsOnlyOnceGranted() {
        val activity = start()
        // No permission was granted, so onCreate must have asked for the camera and left the
        // preview without a controller.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        assertNull(bindingOf(activity).previewView.controller)

        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        assertNotNull(bindingOf(activity).previewView.controller)
    }

    @Test
    fun destroyReleasesTheSounds() {
        val run = Robolectric.buildActivity(MainActivity::class.java).setup()
        val sp = privateField<SoundPool>(privateField<FaceSoundPlayer>(run.get(), "faceSoundPlayer"), "sp")
        run.destroy()
        // mState is declared in SoundPool's superclass, so the lookup passes that class. The test
        // expects 0 after the activity is destroyed.
        assertEquals(0, privateField<Int>(sp, "mState", sp.javaClass.superclass))
    }

    @Test
    fun bindNamesTheMissingView() {
        val root = bindingOf(start()).root
        // Removing the overlay makes bind's lookup of that view fail.
        root.removeView(root.findViewById(R.id.graphic_overlay))

        val e = assertThrows(NullPointerException::class.java) { FragmentMainPreviewBinding.bind(root) }
        assertEquals("Missing required view with ID: obdeno.facedrumkit:id/graphic_overlay", e.message)
    }
}
