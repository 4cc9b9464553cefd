/*
 * Shows the front camera preview and passes each analysed frame through FaceImageProcessor, whose
 * detected faces drive FaceSoundPlayer. onCreate first builds the binding, the player and the
 * processor callback. It then starts the camera at once if the camera permission is held, or later
 * once the user grants it. Sound stops on pause, and the processor and the player are released on
 * destroy.
 */
package obdeno.facedrumkit

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.view.LifecycleCameraController
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.mlkit.common.sdkinternal.MlKitContext

import obdeno.baseface.FaceImageProcessor
import obdeno.facedrumkit.databinding.FragmentMainPreviewBinding
import obdeno.facedrumkit.domain.FaceSoundPlayer

class MainActivity : AppCompatActivity() {
    private lateinit var binding: FragmentMainPreviewBinding
    private lateinit var faceSoundPlayer: FaceSoundPlayer
    private val faceImageProcessor = FaceImageProcessor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a device ML Kit's merged init provider does this.
        MlKitContext.initializeIfNeeded(this)
        binding = FragmentMainPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        faceSoundPlayer = FaceSoundPlayer(this, binding)
        // The frame's bitmap is ignored; only the list of faces reaches the player.
        faceImageProcessor.initImageProxyProcessor { faces, _ ->
            faceSoundPlayer.onFacesChanged(faces)
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE
            )
        }
    }

    /**
     * Only a grant in the first result starts the camera. A denial leaves the preview without a
     * controller and nothing asks again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE &&
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }
    }

    private fun startCamera() {
        val controller = LifecycleCameraController(this)
        controller.cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
        // The main-thread executor runs the analysis, and so the player's calls, on the UI thread.
        controller.setImageAnalysisAnalyzer(ContextCompat.getMainExecutor(this)) { frame ->
            faceImageProcessor.analyzeImageProxy(frame, binding.graphicOverlay)
        }
        controller.bindToLifecycle(this)
        binding.previewView.controller = controller
    }

    override fun onPause() {
        super.onPause()
        faceSoundPlayer.stopAllSound()
    }

    override fun onDestroy() {
        // The processor is torn down before the player that its callback feeds is released.
        faceImageProcessor.destroyProcessor()
        faceSoundPlayer.release()
        super.onDestroy()
    }

    companion object {
        private const val CAMERA_REQUEST_CODE = 1
    }
}
