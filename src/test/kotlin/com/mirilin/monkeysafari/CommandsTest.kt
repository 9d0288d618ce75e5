/*
 * Drives the /monkeysafari command tree through the host's dispatcher, with Steve joined before
 * each test. command runs a line at a chosen permission level, keeps every feedback message in
 * order and returns the command's result: 1 when it acted and 0 when it refused. run goes through
 * the host console instead, so its errors are printed rather than thrown.
 */
package com.mirilin.monkeysafari

import com.mojang.brigadier.exceptions.CommandSyntaxException
import kotlin.io.path.exists
import kotlin.io.path.writeText
import net.minecraft.class_2168
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class CommandsTest : HostFixture() {
    private val feedback = mutableListOf<String>()

    /**
     * Each message the source sends is appended to feedback, so feedback.last() is the latest
     * reply.
     */
    private fun command(line: String, level: Int = 4) = host.dispatcher.execute(line, class_2168(host.server, level) { feedback += it })

    private fun inSafari() = MonkeySafari.isInSafari(host.players.getValue("Steve"))

    @BeforeEach
    fun joinSteve() {
        start()
        run("join Steve")
    }

    @Test
    fun `start, end and reset`() {
        run("goto Steve minecraft:the_nether")
        assertEquals(1, command("monkeysafari end Steve"))
        assertEquals("Le Safari de Steve est terminé", feedback.last())
        assertFalse(inSafari())
        assertEquals("minecraft:overworld", world("Steve"))

        // Ending puts Steve in cooldown, so start is refused with 0 until reset, after which it
        // succeeds.
        assertEquals(0, command("monkeysafari start Steve"))
        assertEquals("Steve ne peut pas rejoindre le Safari, essayez /monkeysafari reset Steve", feedback.last())
        assertEquals(1, command("monkeysafari reset Steve"))
        assertEquals(1, command("monkeysafari start Steve"))
        assertEquals("Steve a rejoint le Safari", feedback.last())
        assertTrue(inSafari())
    }

    @Test
    fun `duration restarts a running safari only`() {
        command("monkeysafari start Steve")
        val out = run("/monkeysafari duration Steve 5")
        assertTrue("Durée du Safari de Steve mise à 5 secondes" in out)
        // About 5000 ms, give or take 1.5 s, so the timer restarts from the new duration and not
        // from the hour that was left.
        assertEquals(5000.0, remainingMillis(out).toDouble(), 1500.0)

        command("monkeysafari end Steve")
        assertEquals(0, command("monkeysafari duration Steve 5"))
        assertEquals("Steve n'est pas en Safari", feedback.last())
    }

    @Test
    fun `save and reloadconfig`() {
        command("monkeysafari save")
        assertTrue(configDir.resolve("MonkeySafari/players_data.json").exists())

        configDir.resolve("MonkeySafari/config.json").writeText("""{"safariWorld": "minecraft:the_end"}""")
        assertEquals(1, command("monkeysafari reloadconfig"))
        assertEquals("Configuration rechargée !", feedback.last())
        // The reloaded config names the End as the safari world, so going there now starts a
        // safari.
        assertTrue("Début du Safari" in run("goto Steve minecraft:the_end"))
    }

    @Test
    fun `refused commands are errors`() {
        // Level 1 fails the node's requirement and an unknown name is refused. Both throw, and
        // neither starts a safari.
        assertThrows(CommandSyntaxException::class.java) { command("monkeysafari start Steve", level = 1) }
        assertThrows(CommandSyntaxException::class.java) { command("monkeysafari start Nobody") }
        assertFalse(inSafari())
    }
}
