// Stand-in for Minecraft's server: its worlds, created on first use, and its online players.
package net.minecraft.server

import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_3222
import net.minecraft.class_5321

class MinecraftServer {
    private val worlds = mutableMapOf<class_5321<class_1937>, class_1937>()
    val players = mutableListOf<class_3222>()

    fun method_3847(key: class_5321<class_1937>): class_1937? = worlds.getOrPut(key) { class_1937(key, class_2338(0, 64, 0)) }
}
