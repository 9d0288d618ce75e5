// Stand-in for Fabric API's world change event, fired by a player's teleport to another world.
package net.fabricmc.fabric.api.entity.event.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1937
import net.minecraft.class_3222

object ServerEntityWorldChangeEvents {
    val AFTER_PLAYER_CHANGE_WORLD = Event<AfterPlayerChange>()

    fun interface AfterPlayerChange {
        fun afterChangeWorld(player: class_3222, origin: class_1937, destination: class_1937)
    }
}
