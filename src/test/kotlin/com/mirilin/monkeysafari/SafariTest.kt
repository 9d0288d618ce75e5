/*
 * Exercises the safari's lifecycle on the host from end to end: the config and players-data files,
 * entry into the safari world with 30 Safari Balls and a one-hour timer, the day-long cooldown
 * that refuses re-entry, endings by leaving or by timeout, pauses on disconnect or server stop
 * that resume on a later join, and the French duration and colour-code helpers. Most checks read
 * run's console output for chat lines, teleports and timer payloads. remainingMillis turns the
 * last timer-register payload into the milliseconds left.
 */
package com.mirilin.monkeysafari

import com.cobblemon.mod.common.CobblemonItems
import java.io.File
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_5250
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SafariTest : HostFixture() {
    private val nether = "goto Steve minecraft:the_nether"
    private val overworld = "goto Steve minecraft:overworld"
    // A cooldown of a whole day, read a few milliseconds after it starts.
    private val waitMessage = Regex("chat: Vous devez encore attendre (24 heures 0|23 heures 59) minutes pour faire le Safari !")

    @Test
    fun `server start reads the config, defaults filling missing keys`() {
        // The unknown key is ignored and the missing keys take their defaults, so the Nether no
        // longer starts a safari but the End does.
        start("""{"safariWorld": "minecraft:the_end", "unknown": 1}""")
        run("join Steve")
        assertFalse("Début du Safari" in run(nether))
        assertTrue("chat: Début du Safari !" in run("goto Steve minecraft:the_end"))
    }

    @Test
    fun `config and players data files`() {
        val config = File(configDir.toFile(), "config.json")
        // A missing file loads as the defaults, and the next line shows those defaults are also
        // written out.
        assertEquals(SafariConfig(), loadConfig(config))
        assertTrue(config.exists())

        // The first player is paused inside a 100-second safari, and the second player's safari
        // has ended.
        val inSafari = PlayerSafariData().apply { startSafari(100) {}; pauseSafari() }
        val waiting = PlayerSafariData().apply { startSafari(100) {}; endSafari(50) }
        val file = File(configDir.toFile(), "players.json")
        val uuids = List(2) { java.util.UUID.randomUUID() }
        savePlayersData(mapOf(uuids[0] to inSafari, uuids[1] to waiting), file)
        val loaded = loadPlayersData(file)
        assertTrue(loaded.getValue(uuids[0]).isInSafari)
        assertFalse(loaded.getValue(uuids[1]).isInSafari)
        assertEquals(waiting.nextSafariTimestamp, loaded.getValue(uuids[1]).nextSafariTimestamp)
        // The saved remaining time, not the new maximum, is what a loaded safari resumes with.
        loaded.getValue(uuids[0]).startSafari(9999) {}
        assertEquals(100_000.0, (loaded.getValue(uuids[0]).currentSafariEndTimestamp() - System.currentTimeMillis()).toDouble(), 1500.0)
        loaded.getValue(uuids[0]).pauseSafari()
    }

    @Test
    fun `entering the safari world starts the safari`() {
        start()
        run("join Steve")
        val out = run(nether)
        assertTrue("chat: Début du Safari !" in out)
        // Entry leaves exactly one stack of 30 Safari Balls in an otherwise empty inventory.
        assertEquals(listOf(class_1799(CobblemonItems.SAFARI_BALL, 30)), host.players.getValue("Steve").inventory)
        // The default duration is one hour: 3,600,000 ms, give or take 1.5 s.
        assertEquals(3_600_000.0, remainingMillis(out).toDouble(), 1500.0)
    }

    @Test
    fun `entry during the cooldown is refused`() {
        start()
        // Entering and then leaving the Nether ends the first safari and starts the cooldown.
        run("join Steve", nether, overworld)
        val out = run(nether)
        assertTrue(waitMessage.containsMatchIn(out))
        // The refusal drops the client's timer and sends Steve back to the overworld spawn.
        assertTrue("[client] received monkey-safari:timer-unregister" in out)
        assertTrue("teleported to minecraft:overworld 0.0 64.0 0.0" in out)
        assertEquals("minecraft:overworld", world("Steve"))
        // There is still one stack, so the refused entry gave no more balls.
        assertEquals(1, host.players.getValue("Steve").inventory.size)
    }

    @Test
    fun `leaving by another world ends the safari without a teleport`() {
        start()
        run("join Steve", nether)
        val out = run(overworld)
        assertTrue("chat: Fin du Safari !" in out)
        assertTrue(waitMessage.containsMatchIn(out))
        // The only teleport is Steve's own goto, so ending by leaving adds none.
        assertEquals(1, Regex("teleported").findAll(out).count())
        assertFalse(MonkeySafari.isInSafari(host.players.getValue("Steve")))
    }

    @Test
    fun `the safari ends when its time runs out`() {
        // A one-second safari means the timer fires during the 1.5-second sleep.
        start("""{"maxDurationInSeconds": 1}""")
        run("join Steve", nether)
        Thread.sleep(1500)
        // The end waits for the server thread, which runs it at its next tick.
        assertTrue(MonkeySafari.isInSafari(host.players.getValue("Steve")))
        // wait 0 still runs one tick, and that tick carries out the pending end.
        val out = run("wait 0")
        assertTrue("chat: Fin du Safari !" in out)
        assertTrue("teleported to minecraft:overworld" in out)
        assertEquals("minecraft:overworld", world("Steve"))
    }

    @Test
    fun `a disconnect pauses the safari and joining inside resumes it`() {
        start("""{"maxDurationInSeconds": 3}""")
        run("join Steve", nether)
        // Quitting 1 s into a 3 s safari pauses it, so 3 s offline don't end it. Joining back
        // inside the Nether resumes with about 2 s left, which the range below allows for tick
        // delays.
        val out = run("wait 1", "quit Steve", "wait 3", "join Steve minecraft:the_nether")
        assertFalse("Fin du Safari" in out)
        assertTrue(remainingMillis(out) in 1..2000)
        // Resuming gives no second stack of balls.
        assertEquals(1, host.players.getValue("Steve").inventory.size)
    }

    @Test
    fun `starting a running safari again keeps one timer with the time left`() {
        start("""{"maxDurationInSeconds": 2}""")
        run("join Steve", nether, "wait 0.5")
        assertTrue(remainingMillis(run("/monkeysafari start Steve")) <= 1000)
        // No end message appears after the quit and a 2 s wait, so the repeated start left no
        // second timer running past the pause.
        assertFalse("Fin du Safari" in run("quit Steve", "wait 2"))
    }

    @Test
    fun `a safari paused by a server stop resumes after the next start`() {
        start()
        // Stopping the server saves the players data with the safari still marked as running.
        run("join Steve", nether, "wait 1", "stop")
        assertTrue(loadPlayersData(configDir.resolve("MonkeySafari/players_data.json").toFile()).values.single().isInSafari)
        start()
        // After the restart, joining inside the safari world resumes the safari with no cooldown
        // message.
        val out = run("join Steve minecraft:the_nether")
        assertFalse("attendre" in out)
        // The hour less the one second played before the stop leaves about 3,599,000 ms.
        assertEquals(3_599_000.0, remainingMillis(out).toDouble(), 1500.0)
    }

    @Test
    fun `durations and colour codes`() {
        // Each count takes singular or plural on its own. Under a minute only seconds are shown;
        // otherwise hours and minutes are shown, even 0 hours. For example, 3725 s is 1 h 2 min 5
        // s and shows as 1 heure 2 minutes.
        assertEquals("1 seconde", formatDuration(1))
        assertEquals("45 secondes", formatDuration(45))
        assertEquals("1 heure 2 minutes", formatDuration(3725))
        assertEquals("0 heures 1 minute", formatDuration(61))
        assertEquals("0 secondes", formatDuration(5000, 1000))

        // Each & code starts a new sibling text. &C, in upper case, adds one formatting, &l adds a
        // second on top of it, and &r clears them all.
        val parts = (parseColorCodes("a&Cb&lc&rd") as class_5250).siblings.map { it as class_5250 }
        assertEquals(listOf("a", "b", "c", "d"), parts.map { it.string })
        assertEquals(
            listOf(setOf(), setOf(class_124.field_1061), setOf(class_124.field_1061, class_124.field_1067), setOf()),
            parts.map { it.style.formattings }
        )
    }
}
