// Stand-in for Minecraft 1.21 (intermediary names), which can't be had here: the classes and members
// that the mod calls, plus what the host stand-in (stubs/host) needs to drive them. Not the game.
package net.minecraft

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.UUID
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents
import net.minecraft.server.MinecraftServer

/** Identifier: "namespace:path". */
data class class_2960(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        /**
         * No character check here; the game throws on an invalid namespace or path.
         */
        fun method_60655(namespace: String, path: String) = class_2960(namespace, path)
    }
}

/** Registry key. */
data class class_5321<T>(private val id: class_2960) {
    fun method_29177() = id
}

/** Block position. */
data class class_2338(private val x: Int, private val y: Int, private val z: Int) {
    fun method_10263() = x
    fun method_10264() = y
    fun method_10260() = z
}

/** World, known by its key, with a spawn position. */
class class_1937(private val key: class_5321<class_1937>, private val spawn: class_2338) {
    fun method_27983() = key
    fun method_43126() = spawn

    companion object {
        val field_25179 = class_5321<class_1937>(class_2960("minecraft", "overworld"))
    }
}

/** Entity, in a world. */
open class class_1297(var world: class_1937) {
    fun method_37908() = world
}

/** Living entity. */
open class class_1309(world: class_1937) : class_1297(world)

/** Player, with a name and an inventory. */
open class class_1657(private val name: String, world: class_1937) : class_1309(world) {
    val inventory = mutableListOf<class_1799>()

    fun method_5477(): class_2561 = class_2561.method_43470(name)
}

/** Server player: an offline-mode UUID from its name; chat and teleports are printed. */
class class_3222(private val name: String, val field_13995: MinecraftServer, world: class_1937) : class_1657(name, world) {
    /**
     * Always the offline-mode UUID here, unlike online-mode servers, which use the account's.
     */
    private val uuid = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())

    fun method_5667(): UUID = uuid
    fun method_5770() = world
    fun method_43496(message: class_2561) = println("[$name] chat: ${message.string}")

    fun method_14251(destination: class_1937, x: Double, y: Double, z: Double, yaw: Float, pitch: Float) {
        val origin = world
        world = destination
        println("[$name] teleported to ${destination.method_27983().method_29177()} $x $y $z")
        if (origin != destination) {
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.listeners.forEach { it.afterChangeWorld(this, origin, destination) }
        }
    }
}

/** Server play network handler of one player. */
class class_3244(val field_14140: class_3222)

/** Item convertible. */
interface class_1935

/** Item, known by its identifier. */
class class_1792(private val id: class_2960) : class_1935 {
    override fun toString() = id.toString()
}

/** Item stack. */
data class class_1799(val item: class_1935, val count: Int) {
    override fun toString() = "$count $item"
}

/** Text: a literal with a style, followed by its siblings. */
interface class_2561 {
    val string: String

    companion object {
        fun method_43470(text: String) = class_5250(text)
        fun method_43473() = class_5250("")
    }
}

/** Mutable text. */
class class_5250(private val literal: String) : class_2561 {
    var style = class_2583.field_24360
        private set
    val siblings = mutableListOf<class_2561>()
    override val string get() = literal + siblings.joinToString("") { it.string }

    fun method_10862(style: class_2583) = apply { this.style = style }
    fun method_10852(text: class_2561) = apply { siblings += text }
}

/** Style: one colour at most, and the other formattings. */
data class class_2583(val formattings: Set<class_124>) {
    fun method_27706(formatting: class_124) = when {
        formatting == class_124.field_1070 -> field_24360
        formatting.ordinal < 16 -> class_2583(formattings.filter { it.ordinal >= 16 }.toSet() + formatting)
        else -> class_2583(formattings + formatting)
    }

    companion object {
        val field_24360 = class_2583(emptySet())
    }
}

/** Formatting: the 16 colours 0-f, then bold, strikethrough, underline, italic and reset. */
enum class class_124 {
    field_1074, field_1058, field_1077, field_1062, field_1079, field_1064, field_1065, field_1080,
    field_1063, field_1078, field_1060, field_1075, field_1061, field_1076, field_1054, field_1068,
    field_1067, field_1055, field_1073, field_1056, field_1070,
}

/** Command source: a server, a permission level, and where its feedback goes. */
class class_2168(val server: MinecraftServer, private val level: Int, private val output: (String) -> Unit = ::println) {
    fun method_9259(level: Int) = this.level >= level
    /**
     * Ignores broadcastToOps, which in the game also sends the feedback to operators.
     */
    fun method_9226(feedback: () -> class_2561, broadcastToOps: Boolean) = output(feedback().string)
}

/** Commands: node builders. */
class class_2170 {
    /** Registration environment. */
    class class_5364

    companion object {
        fun method_9247(name: String) = LiteralArgumentBuilder<class_2168>(name)
        fun <T> method_9244(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder<class_2168, T>(name, type)
    }
}

/** Entity argument: a player's name, resolved to the online player. */
class class_2186 : ArgumentType<String> {
    override fun parse(word: String) = word

    companion object {
        fun method_9305() = class_2186()
        fun method_9315(context: CommandContext<class_2168>, name: String): class_3222 {
            val playerName = context.arguments[name]
            // Exact names only; the game's argument also takes selectors such as @p.
            return context.source.server.players.firstOrNull { it.method_5477().string == playerName }
                ?: throw CommandSyntaxException("Aucun joueur n'a été trouvé : $playerName")
        }
    }
}

/** Registry access. */
class class_7157

/** Client: one instance, with a text renderer, a window, and the player playing on it. */
class class_310 {
    val field_1772 = class_327()
    private val window = class_1041()
    var player: class_3222? = null

    fun method_22683() = window

    companion object {
        private val instance = class_310()
        fun method_1551() = instance
    }
}

/** Text renderer: 6 pixels a character, 9 high. */
class class_327 {
    val field_2000 = 9
    /**
     * Fixed width per character here; the game measures each glyph.
     */
    fun method_1727(text: String) = text.length * 6
}

/** Window, at its scaled size. */
class class_1041 {
    fun method_4486() = 427
    fun method_4502() = 240
}

/** Draw context: records each text and texture drawn. */
class class_332 {
    val drawn = mutableListOf<String>()

    fun method_25290(texture: class_2960, x: Int, y: Int, u: Float, v: Float, width: Int, height: Int, textureWidth: Int, textureHeight: Int) {
        val found = javaClass.getResource("/assets/${texture.namespace}/${texture.path}") != null
        drawn += (if (found) "texture" else "MISSING texture") + " $texture at $x,$y ${width}x$height"
    }

    fun method_51433(renderer: class_327, text: String, x: Int, y: Int, color: Int, shadow: Boolean) {
        drawn += "text \"$text\" at $x,$y"
    }
}

/** Render tick counter. */
class class_9779

/** Client play network handler. */
class class_634

/** Custom payload, known by its id. */
interface class_8710 {
    fun method_56479(): class_9154<out class_8710>

    data class class_9154<T : class_8710>(val id: class_2960)
}

/** Buffer: values written, then read back in the same order. */
class class_9129 {
    private val written = ByteArrayOutputStream()
    /**
     * Reads a snapshot taken at the first read, so later writes go unseen, unlike the game's
     * shared buffer.
     */
    private val reader by lazy { DataInputStream(written.toByteArray().inputStream()) }

    fun writeLong(value: Long) = DataOutputStream(written).writeLong(value)
    fun readLong() = reader.readLong()
}

/** Packet codec. */
class class_9139<B, V>(val encode: (V, B) -> Unit, val decode: (B) -> V) {
    companion object {
        fun <B, V, T> method_56434(codec: class_9139<B, T>, from: (V) -> T, to: (T) -> V) =
            class_9139<B, V>({ value, buf -> codec.encode(from(value), buf) }, { buf -> to(codec.decode(buf)) })
        fun <B, V> method_56438(encoder: (V, B) -> Unit, decoder: (B) -> V) = class_9139(encoder, decoder)
    }
}

/** Packet codecs. */
object class_9135 {
    val field_48551 = class_9139<class_9129, Long>({ value, buf -> buf.writeLong(value) }, { it.readLong() })
}
