/*
 * A countdown that calls a callback after a stored number of seconds, scheduling it as a coroutine
 * on the shared scope below. A non-null start timestamp marks the timer as running. Pausing
 * cancels the scheduled job and subtracts the elapsed time from the remaining seconds. Only the
 * remaining seconds are serialized, so a loaded timer is paused and needs resume to schedule its
 * callback again.
 */
package com.mirilin.monkeysafari

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * SupervisorJob keeps one failed callback from cancelling the other timers' jobs, and
 * Dispatchers.IO means onEnd runs on an IO worker thread.
 */
val modScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

@Serializable
class MonkeyTimer {
    var remainingTimeInSeconds: Long = 0
        private set
    @Transient
    var startTimestamp: Long? = null
    @Transient
    private var endJob: Job? = null

    fun start(remainingTimeInSeconds: Long, onEnd: () -> Unit) {
        this.remainingTimeInSeconds = remainingTimeInSeconds
        resume(onEnd)
    }

    fun resume(onEnd: () -> Unit) {
        // A running timer is paused first: its end job is cancelled and its remaining time counted.
        pause()
        endJob = modScope.launch {
            delay(remainingTimeInSeconds * 1000)
            onEnd()
        }
        startTimestamp = System.currentTimeMillis()
    }

    fun stop() {
        pause()
        remainingTimeInSeconds = 0
    }

    fun pause() {
        endJob?.cancel()
        updateRemainingTimeFromNow()
        startTimestamp = null
    }

    fun isRunning(): Boolean {
        return startTimestamp != null
    }

    fun endTimestamp(): Long {
        if (startTimestamp != null)
            // The remaining seconds hold the value saved at the last pause, so this gives the
            // moment the current run ends.
            return startTimestamp!! + remainingTimeInSeconds * 1000
        else
            return 0
    }

    private fun updateRemainingTimeFromNow() {
        if (startTimestamp != null) {
            val currentTimestamp = System.currentTimeMillis()
            val elapsedTime = currentTimestamp - startTimestamp!!
            // Integer division drops the partial second: 10 s remaining with 3500 ms elapsed gives
            // (10000 - 3500) / 1000 = 6, and the result is floored at 0.
            remainingTimeInSeconds = maxOf(0, (remainingTimeInSeconds * 1000 - elapsedTime) / 1000)
        }
    }
}
