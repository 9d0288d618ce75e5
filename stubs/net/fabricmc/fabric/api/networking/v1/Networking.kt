// Stand-in for Fabric API's server networking: payload codecs, connection events, and sending,
// which loops back to this process's client for the player playing on it.
package net.fabricmc.fabric.api.networking.v1

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.class_3244
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139
import net.minecraft.server.MinecraftServer

class PayloadTypeRegistry {
    val codecs = mutableMapOf<class_8710.class_9154<*>, class_9139<class_9129, *>>()

    fun <T : class_8710> register(id: class_8710.class_9154<T>, codec: class_9139<class_9129, T>) {
        // Registering an id again replaces its codec here; Fabric throws IllegalArgumentException.
        codecs[id] = codec
    }

    companion object {
        private val S2C = PayloadTypeRegistry()
        fun playS2C() = S2C
    }
}

/**
 * Has no methods, whereas Fabric's PacketSender can send packets.
 */
interface PacketSender

object ServerPlayConnectionEvents {
    val JOIN = Event<Join>()
    val DISCONNECT = Event<Disconnect>()

    fun interface Join {
        fun onPlayReady(handler: class_3244, sender: PacketSender, server: MinecraftServer)
    }

    fun interface Disconnect {
        fun onPlayDisconnect(handler: class_3244, server: MinecraftServer)
    }
}

object ServerPlayNetworking {
    @Suppress("UNCHECKED_CAST")
    fun send(player: class_3222, payload: class_8710) {
        val id = payload.method_56479()
        val codec = PayloadTypeRegistry.playS2C().codecs[id] as class_9139<class_9129, class_8710>?
            ?: throw IllegalArgumentException("Payload ${id.id} is not registered")
        val buf = class_9129()
        codec.encode(payload, buf)
        // Payloads for other players are encoded and then dropped.
        if (player === class_310.method_1551().player) ClientPlayNetworking.receive(id, codec.decode(buf))
    }
}
