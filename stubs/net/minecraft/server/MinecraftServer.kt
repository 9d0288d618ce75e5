// Stand-in for Minecraft's server: its worlds, created on first use, its online players, and the
// tasks handed to its thread.
package net.minecraft.server

import java.util.concurrent.ConcurrentLinkedQueue
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_3222
import net.minecraft.class_5321

class MinecraftServer {
    private val worlds = mutableMapOf<class_5321<class_1937>, class_1937>()
    val players = mutableListOf<class_3222>()
    private val tasks = ConcurrentLinkedQueue<Runnable>()

    /**
     * Any key creates a world here; the game returns null.
     */
    fun method_3847(key: class_5321<class_1937>): class_1937? = worlds.getOrPut(key) { class_1937(key, class_2338(0, 64, 0)) }

    /** Queues a task for the server thread, which runs it at its next tick. */
    fun execute(task: Runnable) {
        tasks += task
    }

    /** Runs the queued tasks, on the thread that calls it. */
    fun runTasks() {
        while (true) (tasks.poll() ?: return).run()
    }
}
