// Stand-in for Fabric API's client networking: payload receivers and the disconnect event.
package net.fabricmc.fabric.api.client.networking.v1

import java.lang.reflect.Modifier
import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_310
import net.minecraft.class_634
import net.minecraft.class_8710

object ClientPlayNetworking {
    private val receivers = mutableMapOf<class_8710.class_9154<*>, PlayPayloadHandler<*>>()

    fun <T : class_8710> registerGlobalReceiver(type: class_8710.class_9154<T>, handler: PlayPayloadHandler<T>) {
        // A second handler replaces the first; Fabric keeps the first and returns false.
        receivers[type] = handler
    }

    /** Hands a payload that arrived to its receiver, and prints it. */
    @Suppress("UNCHECKED_CAST")
    fun receive(type: class_8710.class_9154<*>, payload: class_8710) {
        val fields = payload.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            .joinToString("") { it.isAccessible = true; " ${it.name}=${it.get(payload)}" }
        println("[client] received ${type.id}$fields")
        (receivers[type] as PlayPayloadHandler<class_8710>?)?.receive(payload, Context())
    }

    fun interface PlayPayloadHandler<T : class_8710> {
        fun receive(payload: T, context: Context)
    }

    /**
     * Empty here, whereas Fabric's context gives the client, player and response sender.
     */
    class Context
}

object ClientPlayConnectionEvents {
    val DISCONNECT = Event<Disconnect>()

    fun interface Disconnect {
        fun onPlayDisconnect(handler: class_634, client: class_310)
    }
}
