package com.mirilin.monkeysafari

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PlayerSafariData {
    var isInSafari: Boolean = false
        private set
    var nextSafariTimestamp: Long = 0
        private set
    @SerialName("safariTimer")
    private var timer: MonkeyTimer = MonkeyTimer()

    fun startSafari(maxDurationInSeconds: Long, onTimerEnd: () -> Unit) {
        // Clears any cooldown so canEnterSafari allows re-entry while this safari lasts.
        nextSafariTimestamp = 0
        if (isInSafari) {
            // An already started safari keeps its saved remaining time instead of restarting at
            // the maximum.
            timer.resume(onTimerEnd)
        } else {
            isInSafari = true
            timer.start(maxDurationInSeconds, onTimerEnd)
        }
    }

    fun pauseSafari() {
        if (isInSafari)
            timer.pause()
    }

    fun endSafari(timeBeforeNextSafariInSeconds: Long) {
        if (isInSafari) {
            isInSafari = false
            timer.stop()
            nextSafariTimestamp = System.currentTimeMillis() + timeBeforeNextSafariInSeconds * 1000
        }
    }

    fun canEnterSafari(): Boolean {
        // Entry is allowed while time remains in the current safari, or once the cooldown
        // timestamp has passed.
        return (isInSafari && timer.remainingTimeInSeconds > 0) ||
                System.currentTimeMillis() > nextSafariTimestamp
    }

    fun currentSafariEndTimestamp(): Long {
        return timer.endTimestamp()
    }
}
