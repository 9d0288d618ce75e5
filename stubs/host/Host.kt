// Host stand-in: plays the part of the Minecraft 1.21 server and client, with the Fabric loader and
// Cobblemon, that can't be had here. It calls the entrypoints that fabric.mod.json names, once a
// process as Fabric does, starts one server, and turns each console line into what the game does.
package host

import com.cobblemon.mod.common.CobblemonItems
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.EmptyPokeBallEntity
import com.cobblemon.mod.common.api.events.PokeBall
import com.cobblemon.mod.common.api.events.PokemonCatchRateEvent
import com.cobblemon.mod.common.api.events.PokemonEntity
import com.cobblemon.mod.common.api.events.ThrownPokeballHitEvent
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.exceptions.CommandSyntaxException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.PacketSender
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.class_3244
import net.minecraft.class_332
import net.minecraft.class_5321
import net.minecraft.class_634
import net.minecraft.class_7157
import net.minecraft.class_9779
import net.minecraft.server.MinecraftServer

private val modLoaded: Unit by lazy {
    // Only the INSTANCE field of each named class is read, and any adapter key is ignored.
    // Fabric's loader, by contrast, uses the language adapter that each entry names.
    val mod = Json.parseToJsonElement(Host::class.java.getResource("/fabric.mod.json")!!.readText()).jsonObject
    fun entrypoints(side: String) = mod["entrypoints"]!!.jsonObject[side]!!.jsonArray
        .map { Class.forName(it.jsonObject["value"]!!.jsonPrimitive.content).getField("INSTANCE").get(null) }
    entrypoints("main").forEach { (it as ModInitializer).onInitialize() }
    entrypoints("client").forEach { (it as ClientModInitializer).onInitializeClient() }
}

class Host {
    val server = MinecraftServer()
    val dispatcher = CommandDispatcher<class_2168>()
    val players = mutableMapOf<String, class_3222>()
    private val client = class_310.method_1551()
    private var clientPlayerName: String? = null

    init {
        modLoaded
        client.player = null
        CommandRegistrationCallback.EVENT.listeners.forEach { it.register(dispatcher, class_7157(), class_2170.class_5364()) }
        ServerLifecycleEvents.SERVER_STARTING.listeners.forEach { it.onServerStarting(server) }
    }

    fun world(id: String) = server.method_3847(class_5321(class_2960.method_60655(id.substringBefore(':'), id.substringAfter(':'))))!!

    /** Runs one console line; false once the server has stopped. */
    fun execute(line: String): Boolean {
        val words = line.trim().split(Regex("\\s+"))
        when {
            line.startsWith("/") -> try {
                dispatcher.execute(line.removePrefix("/"), class_2168(server, 4))
            } catch (e: CommandSyntaxException) {
                println("command error: ${e.message}")
            }
            words[0] == "join" -> join(words[1], world(words.getOrElse(2) { "minecraft:overworld" }))
            words[0] == "quit" -> quit(players.getValue(words[1]))
            words[0] == "goto" -> {
                val world = world(words[2])
                val spawn = world.method_43126()
                players.getValue(words[1]).method_14251(world, spawn.method_10263().toDouble(), spawn.method_10264().toDouble(), spawn.method_10260().toDouble(), 0f, 0f)
            }
            words[0] == "wait" -> {
                // Time passes in ticks of 50 ms, each running the tasks handed to the server.
                val end = System.currentTimeMillis() + (words[1].toDouble() * 1000).toLong()
                // Server tasks run only while a wait line runs, and even wait 0 runs one tick.
                // Minecraft's server thread runs its tasks at every tick on its own.
                do {
                    Thread.sleep(minOf(50, maxOf(0, end - System.currentTimeMillis())))
                    server.runTasks()
                } while (System.currentTimeMillis() < end)
            }
            words[0] == "throw" -> throwBall(players.getValue(words[1]), words[2])
            words[0] == "hud" -> {
                val drawContext = class_332()
                HudRenderCallback.EVENT.listeners.forEach { it.onHudRender(drawContext, class_9779()) }
                println("[client] hud: " + drawContext.drawn.joinToString("; ").ifEmpty { "nothing" })
            }
            words[0] == "stop" -> {
                ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach { it.onServerStopping(server) }
                server.players.toList().forEach(::quit)
                println("server stopped")
                return false
            }
            line.isNotBlank() -> println("unknown action: $line")
        }
        return true
    }

    private fun join(name: String, world: class_1937) {
        // A rejoining name gets back the same player object, inventory included. Minecraft creates
        // a new player entity at each login.
        val player = players.getOrPut(name) { class_3222(name, server, world) }
        player.world = world
        server.players += player
        // The first player to join plays on this process's client.
        if (clientPlayerName == null) clientPlayerName = name
        if (name == clientPlayerName) client.player = player
        println("[$name] joined in ${world.method_27983().method_29177()}")
        ServerPlayConnectionEvents.JOIN.listeners.forEach { it.onPlayReady(class_3244(player), object : PacketSender {}, server) }
    }

    private fun quit(player: class_3222) {
        println("[${player.method_5477().string}] left")
        ServerPlayConnectionEvents.DISCONNECT.listeners.forEach { it.onPlayDisconnect(class_3244(player), server) }
        server.players -= player
        if (player === client.player) {
            client.player = null
            ClientPlayConnectionEvents.DISCONNECT.listeners.forEach { it.onPlayDisconnect(class_634(), client) }
        }
    }

    /** Throws a ball at a wild Pokémon beside the player. */
    private fun throwBall(player: class_3222, ball: String) {
        val item = mapOf("poke_ball" to CobblemonItems.POKE_BALL, "safari_ball" to CobblemonItems.SAFARI_BALL).getValue(ball)
        val pokemon = PokemonEntity(player.method_37908())
        val ballEntity = EmptyPokeBallEntity(PokeBall(item), player.method_37908())
        val name = player.method_5477().string
        if (CobblemonEvents.THROWN_POKEBALL_HIT.emit(ThrownPokeballHitEvent(ballEntity, pokemon)).isCanceled) {
            println("[$name] $ball bounced off the Pokémon")
        } else {
            val rate = CobblemonEvents.POKEMON_CATCH_RATE.emit(PokemonCatchRateEvent(player, ballEntity, pokemon, 45f)).catchRate
            println("[$name] $ball hit the Pokémon, catch rate $rate")
        }
    }
}

fun main() {
    val host = Host()
    while (true) {
        val line = readlnOrNull() ?: break
        println("> $line")
        try {
            if (!host.execute(line)) return
        } catch (e: Exception) {
            println("error: $e")
        }
    }
    host.execute("stop")
}
