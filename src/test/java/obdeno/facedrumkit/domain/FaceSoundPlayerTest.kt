/*
 * Feeds FaceSoundPlayer faces built by face() and checks what it plays, on a SoundPool shadow that
 * also records volume changes and stopped streams. Each sound is expected once per change, not
 * once per frame: a head turn plays its drum and pulses its button, and a raised left eyebrow
 * plays the hi-hat. An open mouth loops one scream whose volume follows the opening until the
 * mouth closes or the face is lost.
 */
package obdeno.facedrumkit.domain

import android.media.SoundPool
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import com.google.mlkit.vision.face.Face
import obdeno.facedrumkit.R
import obdeno.facedrumkit.databinding.FragmentMainPreviewBinding
import obdeno.facedrumkit.face
import obdeno.facedrumkit.privateField
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSoundPool

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FaceSoundPlayerTest.RecordingSoundPool::class])
class FaceSoundPlayerTest {
    /** Robolectric's SoundPool, also keeping the volumes set and the streams stopped. */
    @Implements(SoundPool::class)
    class RecordingSoundPool : ShadowSoundPool() {
        val volumes = mutableListOf<Float>()
        val stopped = mutableListOf<Int>()

        /**
         * Keeps only the left-channel volume of each change.
         */
        @Implementation
        protected fun _setVolume(streamID: Int, left: Float, right: Float) = volumes.add(left)

        @Implementation
        protected fun stop(streamID: Int) = stopped.add(streamID)
    }

    private lateinit var binding: FragmentMainPreviewBinding
    private lateinit var player: FaceSoundPlayer
    private lateinit var sounds: RecordingSoundPool

    @Before
    fun setUp() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        binding = FragmentMainPreviewBinding.inflate(LayoutInflater.from(context))
        player = FaceSoundPlayer(context, binding)
        // The player's private SoundPool sp is read by reflection, and its shadow is extracted to
        // inspect the playbacks.
        sounds = Shadow.extract(privateField<SoundPool>(player, "sp"))
    }

    private fun played(sound: Int) = sounds.getResourcePlaybacks(sound).size

    private fun see(face: Face) = player.onFacesChanged(listOf(face))

    @Test
    fun headTurnPlaysItsDrumOncePerTurnAndPulsesItsButton() {
        // A yaw of 30 passes FaceTracker's 20-degree threshold to RIGHT. The repeated frame brings
        // no new direction, so the drum plays only once.
        see(face(yaw = 30f))
        see(face(yaw = 30f))
        assertEquals(1, played(R.raw.floor_tom_drum_1))
        assertNotNull(binding.rightSoundEffectSelect.animation)
        assertNull(binding.topSoundEffectSelect.animation)

        // Looking straight ahead in between makes the later pitch of 30 a fresh UP.
        see(face())
        see(face(pitch = 30f))
        assertEquals(1, played(R.raw.cymbal_bell_hit_1))
        assertNotNull(binding.topSoundEffectSelect.animation)
        assertEquals(0, played(R.raw.snare_1) + played(R.raw.bass_1))
    }

    @Test
    fun raisedLeftEyebrowPlaysHiHatOncePerRaise() {
        see(face(eyebrowLift = 45f))
        see(face(eyebrowLift = 45f))
        assertEquals(1, played(R.raw.hi_hat))

        // A lift of 20 lowers the brow again, so the next 45 counts as a new raise.
        see(face(eyebrowLift = 20f))
        see(face(eyebrowLift = 45f))
        assertEquals(2, played(R.raw.hi_hat))
    }

    @Test
    fun openMouthLoopsOneScreamUntilClosedOrGone() {
        see(face(mouthOpening = 30f))
        see(face(mouthOpening = 15f))
        assertEquals(-1, sounds.getResourcePlaybacks(R.raw.scream_metal_1).single().loop)
        // Openings of 30 and 15 over the 60 px mouth give 0.5 and 0.25. The single playback shows
        // that the second frame only changed the volume.
        assertEquals(listOf(0.5f, 0.25f), sounds.volumes)

        see(face())
        assertEquals(1, sounds.stopped.size)

        see(face(mouthOpening = 30f))
        // Losing the face stops the second scream, just as closing the mouth stopped the first.
        player.onFacesChanged(emptyList())
        assertEquals(2, sounds.stopped.size)
        assertEquals(2, played(R.raw.scream_metal_1))
    }
}
