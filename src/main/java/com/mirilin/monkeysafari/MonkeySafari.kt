/*
 * Server side of a timed safari held in one configured world. Server start loads the config and
 * per-player data keyed by UUID, and server stop pauses active sessions and saves. Arriving in the
 * safari world, by joining or by changing worlds, tries to start a session; a refused player gets
 * the wait message and is teleported to overworld spawn. Leaving the world or running out of time
 * ends the session, and each start or kick sends the client a timer payload. Ball hit and
 * catch-rate events allow only safari balls there.
 */
package com.mirilin.monkeysafari

import com.cobblemon.mod.common.CobblemonItems
import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.util.giveOrDropItemStack
import java.io.File
import java.nio.file.Path
import java.util.UUID
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_3222
import org.slf4j.LoggerFactory

object MonkeySafari: ModInitializer {

    val MOD_ID = "monkey-safari"
    private val logger = LoggerFactory.getLogger(MOD_ID)
    private lateinit var config: SafariConfig
    private lateinit var playersDataFile: File

    /**
     * Keyed by player UUID and replaced wholesale with the file's contents when the server starts.
     */
    var playersSafariData: MutableMap<UUID, PlayerSafariData> = mutableMapOf()

    override fun onInitialize() {
        logger.info("Chargement de Monkey Safari...")

        // Both payload types are registered here so that the sends in enterSafari and
        // kickFromSafari can encode them.
        PayloadTypeRegistry.playS2C().register(
            TimerRegisterPayload.ID,
            TimerRegisterPayload.CODEC
        )
        PayloadTypeRegistry.playS2C().register(
            TimerUnregisterPayload.ID,
            TimerUnregisterPayload.CODEC
        )

        SafariCommandManager().registerCommands()

        ServerLifecycleEvents.SERVER_STARTING.register(ServerLifecycleEvents.ServerStarting { server ->
            val modDir: Path = FabricLoader.getInstance().configDir
            // Config must be loaded before any handler below runs, because isSafariWorld and every
            // message read it; playersDataFile is lateinit, so savePlayersData called before this
            // point would throw.
            reloadConfig()
            playersDataFile = modDir.resolve("MonkeySafari/players_data.json").toFile()
            playersSafariData = loadPlayersData(playersDataFile).toMutableMap()
        })

        ServerLifecycleEvents.SERVER_STOPPING.register(ServerLifecycleEvents.ServerStopping { server ->
            for (player in playersSafariData) {
                // Active sessions are paused first so that the data written by the save comes
                // after the pause.
                if (player.value.isInSafari) player.value.pauseSafari()
            }
            savePlayersData()
        })

        ServerPlayConnectionEvents.JOIN.register(ServerPlayConnectionEvents.Join { handler, sender, server ->
            val player = handler.field_14140
            // On a successful entry this path gives no balls and no start message, unlike the
            // world-change handler.
            if (isSafariWorld(player.method_5770())) {
                tryToEnterSafari(player)
            }
        })

        ServerPlayConnectionEvents.DISCONNECT.register(ServerPlayConnectionEvents.Disconnect { handler, server ->
            val player = handler.field_14140
            if (isInSafari(player)) {
                // Disconnecting pauses the session rather than ending it, so no cooldown is set
                // here.
                playersSafariData[player.method_5667()]?.pauseSafari()
            }
        })

        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register(ServerEntityWorldChangeEvents.AfterPlayerChange { player, origin, destination ->
            if (isSafariWorld(destination)) {
                // A successful entry grants 30 safari balls, dropped if the inventory is full.
                if (tryToEnterSafari(player)) {
                    player.giveOrDropItemStack(class_1799(CobblemonItems.SAFARI_BALL, 30))
                    player.method_43496(parseColorCodes(config.safariStartMessage))
                }
            }
            else if (isInSafari(player)) {
                // No teleport here because the player is already in another world.
                endSafari(player, false)
            }
        })

        // Only safari balls may hit or catch Pokémon inside the safari world
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe { event ->
            if (isSafariWorld(event.pokemon.method_37908()) && event.pokeBall.pokeBall.item() != CobblemonItems.SAFARI_BALL) event.cancel()
        }

        // Second guard beside the hit cancel: a non-safari ball thrown in the safari world gets
        // catch rate 0.
        CobblemonEvents.POKEMON_CATCH_RATE.subscribe(Priority.LOWEST) { event ->
            if (isSafariWorld(event.thrower.method_37908()) && event.pokeBallEntity.pokeBall.item() != CobblemonItems.SAFARI_BALL) {
                event.catchRate = 0f
            }
        }
    }

    /**
     * Returns false after sending the wait message and teleporting the player out.
     */
    private fun tryToEnterSafari(player: class_3222): Boolean {
        if (enterSafari(player)) return true
        kickFromSafari(player)
        return false
    }

    fun enterSafari(player: class_3222, maxDurationInSeconds: Long = config.maxDurationInSeconds): Boolean {
        // First-time players get a fresh PlayerSafariData before the eligibility check.
        val safariData = playersSafariData.getOrPut(player.method_5667()) { PlayerSafariData() }
        if (!safariData.canEnterSafari()) return false

        // The callback fires on a timer thread when the time limit runs out and hands the end,
        // with its teleport, to the server thread.
        safariData.startSafari(maxDurationInSeconds) {
            player.field_13995.execute { endSafari(player) }
        }
        // The client receives the session's end timestamp to drive its timer display.
        ServerPlayNetworking.send(player, TimerRegisterPayload(safariData.currentSafariEndTimestamp()))

        return true
    }

    fun endSafari(player: class_3222, teleportPlayer: Boolean = true) {
        val safariData = playersSafariData[player.method_5667()] ?: return

        // The cooldown is set before kickFromSafari reads nextSafariTimestamp, so the wait message
        // shows the new cooldown.
        safariData.endSafari(config.timeBetweenSafarisInSeconds)
        player.method_43496(parseColorCodes(config.safariEndMessage))
        kickFromSafari(player, teleportPlayer)
    }

    private fun kickFromSafari(player: class_3222, teleportPlayer: Boolean = true) {
        val safariData = playersSafariData[player.method_5667()] ?: return

        // Remaining wait runs from now to nextSafariTimestamp and replaces $TIME in the configured
        // message.
        val time = formatDuration(System.currentTimeMillis(), safariData.nextSafariTimestamp)
        player.method_43496(parseColorCodes(config.safariWaitMessage.replace("\$TIME", time)))
        ServerPlayNetworking.send(player, TimerUnregisterPayload())

        if (teleportPlayer) {
            // The overworld lookup uses !!, so it throws if the overworld is absent; the player
            // lands on its spawn coordinates with both rotation angles at 0.
            val overworld = player.field_13995.method_3847(class_1937.field_25179)!!
            player.method_14251(overworld, overworld.method_43126().method_10263().toDouble(), overworld.method_43126().method_10264().toDouble(), overworld.method_43126().method_10260().toDouble(), 0f, 0f)
        }
    }

    private fun isSafariWorld(world: class_1937): Boolean {
        // The world's key identifier is compared as a string, so config.safariWorld must hold the
        // full identifier text.
        val worldId = world.method_27983().method_29177().toString()
        return worldId == config.safariWorld
    }

    /**
     * A player with no data entry counts as not in the safari.
     */
    fun isInSafari(player: class_3222) = playersSafariData[player.method_5667()]?.isInSafari ?: false

    fun reloadConfig() {
        val modDir: Path = FabricLoader.getInstance().configDir
        // Replaces the config object, so every later check and message uses the new values.
        config = loadConfig(modDir.resolve("MonkeySafari/config.json").toFile())
    }

    /**
     * Fully qualified so that it calls the top-level function of the same name rather than
     * recursing into this member.
     */
    fun savePlayersData() = com.mirilin.monkeysafari.savePlayersData(playersSafariData, playersDataFile)
}
