/*
 * Holds the safari settings, with durations in seconds; any key absent from the JSON keeps the
 * default shown here when decoded.
 */
package com.mirilin.monkeysafari

import kotlinx.serialization.Serializable

/**
 * The escaped dollar in the wait message leaves $TIME as literal text instead of Kotlin
 * interpolation.
 */
@Serializable
data class SafariConfig(
    val safariWorld: String = "minecraft:the_nether",
    val maxDurationInSeconds: Long = 3600,
    val timeBetweenSafarisInSeconds: Long = 86400,
    val safariStartMessage: String = "Début du &6Safari &r!",
    val safariEndMessage: String = "Fin du &6Safari &r!",
    val safariWaitMessage: String = "Vous devez encore attendre &6\$TIME &rpour faire le &6Safari &r!",
)
