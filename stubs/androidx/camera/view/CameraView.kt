// Stand-in for CameraX's androidx.camera.view, which the registry does not serve. There is no
// camera here: the preview is a plain view, and the controller keeps the analyzer it is given, so
// that once it is bound a frame handed to deliver() reaches that analyzer as a camera's would.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class PreviewView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var controller: LifecycleCameraController? = null
}

class LifecycleCameraController(context: Context) {
    lateinit var cameraSelector: CameraSelector
    private var executor: Executor? = null
    private var analyzer: ImageAnalysis.Analyzer? = null
    private var lifecycleOwner: LifecycleOwner? = null

    fun setImageAnalysisAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun deliver(frame: ImageProxy) {
        checkNotNull(lifecycleOwner) { "No camera is bound" }
        executor!!.execute { analyzer!!.analyze(frame) }
    }
}
