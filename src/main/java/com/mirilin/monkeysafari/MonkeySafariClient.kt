/*
 * Client side of the safari timer: one TimerWidget is shared by all handlers. A register payload
 * starts it with the server's end time. An unregister payload or leaving the server clears it.
 */
package com.mirilin.monkeysafari

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

@Environment(EnvType.CLIENT)
object MonkeySafariClient: ClientModInitializer {
    override fun onInitializeClient() {
        val timer = TimerWidget()

        ClientPlayNetworking.registerGlobalReceiver(
            TimerRegisterPayload.ID
        ) { payload, context ->
            timer.register(payload.endTime)
        }

        ClientPlayNetworking.registerGlobalReceiver(
            TimerUnregisterPayload.ID
        ) { payload, context ->
            timer.unregister()
        }

        // Clearing on disconnect keeps a running timer from carrying over into the next server
        // session.
        ClientPlayConnectionEvents.DISCONNECT.register(ClientPlayConnectionEvents.Disconnect { handler, client -> timer.unregister() })
    }
}
