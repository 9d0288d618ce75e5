/*
 * Reads the safari settings from a JSON file, first writing a pretty-printed default file, parent
 * folders included, when none exists.
 */
@file:JvmName("SafariConfigKt")

package com.mirilin.monkeysafari

import java.io.File
import kotlinx.serialization.json.Json

fun loadConfig(file: File): SafariConfig {
    if (!file.exists()) {
        saveDefaultConfig(file)
    }

    val jsonString = file.readText()

    val json = Json {
        // Keys the class does not declare are skipped instead of failing the decode.
        ignoreUnknownKeys = true
    }

    return json.decodeFromString(jsonString)
}

private fun saveDefaultConfig(file: File) {
    file.parentFile?.mkdirs()

    val json = Json {
        prettyPrint = true
        // Defaults are written too, so the new file lists every setting.
        encodeDefaults = true
    }

    val defaultConfig = SafariConfig()

    val jsonString = json.encodeToString(defaultConfig)
    file.writeText(jsonString)
}
