/*
 * Keeps one player's safari state: whether they are in a safari, when their cooldown ends, and a
 * timer holding the remaining safari time. startSafari either starts a fresh timer or resumes a
 * paused one. endSafari stops the timer and sets the cooldown that canEnterSafari checks. The
 * top-level functions read and write every player's state as one JSON object keyed by UUID
 * strings.
 */
package com.mirilin.monkeysafari

import java.io.File
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

@Serializable
class PlayerSafariData {
    var isInSafari: Boolean = false
        private set
    var nextSafariTimestamp: Long = 0
        private set
    @SerialName("safariTimer")
    private var timer: MonkeyTimer = MonkeyTimer()

    fun startSafari(maxDurationInSeconds: Long, onTimerEnd: () -> Unit) {
        // Zero means no cooldown, so the timestamp comparison in canEnterSafari passes.
        nextSafariTimestamp = 0
        if (isInSafari) {
            // A safari that was paused or reloaded continues with its saved remaining time, not a
            // new maximum.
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
            // Example: ending with 600 s sets the cooldown to now plus 600000 ms.
            nextSafariTimestamp = System.currentTimeMillis() + timeBeforeNextSafariInSeconds * 1000
        }
    }

    fun canEnterSafari(): Boolean {
        // Entry is allowed to finish a safari that still has time left, or once the cooldown has
        // passed.
        return (isInSafari && timer.remainingTimeInSeconds > 0) ||
                System.currentTimeMillis() > nextSafariTimestamp
    }

    fun currentSafariEndTimestamp(): Long {
        return timer.endTimestamp()
    }
}

fun loadPlayersData(file: File): Map<UUID, PlayerSafariData> {
    // A missing file means no saved players. Malformed JSON, or a key that is not a valid UUID,
    // throws.
    if (!file.exists()) return emptyMap()
    val jsonString = file.readText()

    return Json { ignoreUnknownKeys = true }
        .decodeFromString<Map<String, PlayerSafariData>>(jsonString)
        .mapKeys { UUID.fromString(it.key) }
}

fun savePlayersData(data: Map<UUID, PlayerSafariData>, file: File) {
    file.parentFile?.mkdirs()

    val stringMap = data.mapKeys { it.key.toString() }

    val jsonString = Json {
        prettyPrint = true
        // Default values such as false and 0 are written too, so every field appears in the file.
        encodeDefaults = true
    }.encodeToString(
        MapSerializer(String.serializer(), PlayerSafariData.serializer()),
        stringMap
    )

    // The whole file is replaced on each save.
    file.writeText(jsonString)
}
