package com.mirilin.monkeysafari

import java.io.File
import java.util.UUID
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

fun loadPlayersData(file: File): Map<UUID, PlayerSafariData> {
    // A missing file is treated as no players yet, so the first run starts with an empty map.
    if (!file.exists()) return emptyMap()
    val jsonString = file.readText()

    // Unknown fields are skipped so files with extra keys still load; a key that is not a valid
    // UUID makes fromString throw.
    return Json { ignoreUnknownKeys = true }
        .decodeFromString<Map<String, PlayerSafariData>>(jsonString)
        .mapKeys { UUID.fromString(it.key) }
}

fun savePlayersData(data: Map<UUID, PlayerSafariData>, file: File) {
    file.parentFile?.mkdirs()

    // JSON object keys must be strings, so UUIDs are written as text and parsed back on load.
    val stringMap = data.mapKeys { it.key.toString() }

    val jsonString = Json {
        prettyPrint = true
        encodeDefaults = true
    }.encodeToString(
        MapSerializer(String.serializer(), PlayerSafariData.serializer()),
        stringMap
    )

    file.writeText(jsonString)
}
