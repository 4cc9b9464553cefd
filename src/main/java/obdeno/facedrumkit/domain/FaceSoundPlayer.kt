/*
 * Turns face-tracking results into drum-kit sounds through one SoundPool. Each onFacesChanged call
 * feeds the first detected face to a FaceTracker, then checks the eyebrow, mouth and head
 * direction in that order. Eyebrow and head moves play one-shot hits, while an open mouth drives a
 * looping scream whose stream id is the shared state: zero means no scream. release frees the pool
 * once the player is done.
 */
package obdeno.facedrumkit.domain

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

import com.google.mlkit.vision.face.Face

import obdeno.baseface.tracker.FaceTracker
import obdeno.basefragment.AnimationOnClickListener
import obdeno.basemlkit.mlkit.point.Direction
import obdeno.facedrumkit.R
import obdeno.facedrumkit.databinding.FragmentMainPreviewBinding

class FaceSoundPlayer(context: Context, private val binding: FragmentMainPreviewBinding) {

    private val faceTracker = FaceTracker()
    private val sp: SoundPool
    private var screamSoundId = 0
    private var hiHatSoundId = 0
    private var bassSoundId = 0
    private var snareSoundId = 0
    private var cymbalSoundId = 0
    private var tomDrumSoundId = 0
    /**
     * Zero means no scream is looping; SoundPool.play also returns zero on failure, so a failed
     * start is retried on the next frame.
     */
    private var screamStreamId = 0

    /**
     * Latch that makes the hi-hat fire once per eyebrow raise instead of on every frame.
     */
    private var isHiHatPlaying = false
    private var isPitchEnabled = false

    init {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .build()

        // At most five sounds overlap, and a running scream takes one of them.
        sp = SoundPool.Builder()
            .setMaxStreams(5)
            .setAudioAttributes(audioAttributes)
            .build()

        // SoundPool loads samples asynchronously, so plays in the first moments after construction
        // may fail.
        screamSoundId = sp.load(context, R.raw.scream_metal_1, 0)
        hiHatSoundId = sp.load(context, R.raw.hi_hat, 0)
        bassSoundId = sp.load(context, R.raw.bass_1, 0)
        snareSoundId = sp.load(context, R.raw.snare_1, 0)
        cymbalSoundId = sp.load(context, R.raw.cymbal_bell_hit_1, 0)
        tomDrumSoundId = sp.load(context, R.raw.floor_tom_drum_1, 0)
    }

    fun onFacesChanged(faces: List<Face>) {
        // With no face the scream is stopped so it does not loop on unattended.
        if (faces.isEmpty()) {
            stopAllSound()
            return
        }

        faceTracker.onFaceChanged(faces.first())

        handleEyebrowSound()
        handleMouthSound()
        handleHeadSound()
    }

    private fun handleEyebrowSound() {
        // Example: a diff of 35 resets the latch, 45 then plays the hi-hat once, and staying at 50
        // plays nothing more.
        if (faceTracker.leftEyebrowDiff < 40) {
            isHiHatPlaying = false
        } else if (!isHiHatPlaying) {
            isHiHatPlaying = true
            sp.play(hiHatSoundId, 1f, 1f, 0, 0, 1f)
        }
    }

    private fun handleMouthSound() {
        val mouthYLength = faceTracker.mouthDiffY
        // The opening is used directly as volume, so a mouthDiffY of 0.5 plays the scream at half
        // volume on both channels.
        if (mouthYLength > 0.1f) {
            startScream()

            // change volume
            sp.setVolume(screamStreamId, mouthYLength, mouthYLength)

            // change pitch
            if (isPitchEnabled) {
                sp.setRate(screamStreamId, faceTracker.mouthDiffX)
            }
        } else {
            // At 0.1 or below the scream stops and the stream id resets, so the next opening
            // starts a new loop.
            stopAllSound()
        }
    }

    private fun handleHeadSound() {
        // Null means no new direction this frame, so no hit plays and no animation runs.
        val direction = faceTracker.getNewFaceDirection() ?: return
        when (direction) {
            Direction.RIGHT -> {
                // play tom drum
                sp.play(tomDrumSoundId, 1f, 1f, 0, 0, 1f)

                // animate UI
                AnimationOnClickListener().animatedCallback(binding.rightSoundEffectSelect)
            }

            Direction.LEFT -> {
                // play snare drum
                sp.play(snareSoundId, 1f, 1f, 0, 0, 1f)

                // animate UI
                AnimationOnClickListener().animatedCallback(binding.leftSoundEffectSelect)
            }

            Direction.UP -> {
                // play cymbal
                sp.play(cymbalSoundId, 1f, 1f, 0, 0, 1f)

                // animate UI
                AnimationOnClickListener().animatedCallback(binding.topSoundEffectSelect)
            }

            Direction.DOWN -> {
                // play bass
                sp.play(bassSoundId, 1f, 1f, 0, 0, 1f)

                // animate UI
                AnimationOnClickListener().animatedCallback(binding.bottomSoundEffectSelect)
            }

            else -> {
                // do nothing
            }
        }
    }

    fun stopAllSound() {
        if (screamStreamId != 0) {
            sp.stop(screamStreamId)
        }
        screamStreamId = 0
    }

    fun release() {
        sp.release()
    }

    private fun startScream() {
        if (screamStreamId == 0) {
            // Loops forever (-1) at rate 1.1 and starts silent; handleMouthSound sets the real
            // volume right after.
            screamStreamId = sp.play(screamSoundId, 0f, 0f, 0, -1, 1.1f)
        }
    }
}
