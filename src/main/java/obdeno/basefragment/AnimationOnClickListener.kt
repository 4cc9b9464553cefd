package obdeno.basefragment

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

class AnimationOnClickListener {
    /** A short pulse: the view grows a little about its centre and shrinks back. */
    fun animatedCallback(view: View) {
        val pulse = ScaleAnimation(
            1f, PULSE_SCALE, 1f, PULSE_SCALE,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        pulse.duration = PULSE_MILLIS
        pulse.repeatCount = 1
        pulse.repeatMode = Animation.REVERSE
        view.startAnimation(pulse)
    }

    companion object {
        private const val PULSE_SCALE = 1.2f
        private const val PULSE_MILLIS = 100L
    }
}
