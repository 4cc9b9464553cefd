package obdeno.basemlkit.mlkit.graphic

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The view laid over the camera preview; nothing draws on it yet. */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs)
