/*
 * Draws the HUD through the host and checks that a running safari shows its countdown and the
 * first monkey frame, and that nothing is drawn once Steve goes back to the overworld. A second
 * server with a 7200-second maximum shows hours in the countdown (01:59:59, where one hour showed
 * 59:59), and quitting clears the HUD.
 */
package com.mirilin.monkeysafari

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HudTest : HostFixture() {
    private val nothing = "[client] hud: nothing"

    @Test
    fun `the countdown and the monkey show while the safari runs`() {
        start()
        run("join Steve", "goto Steve minecraft:the_nether", "wait 0.05")
        assertEquals(
            "[client] hud: text \"59:59\" at 382,220; texture monkey-safari:textures/hud/monkey/frame0.png at 382,183 32x32",
            run("hud").trim()
        )
        run("goto Steve minecraft:overworld")
        assertEquals(nothing, run("hud").trim())
        run("stop")

        start("""{"maxDurationInSeconds": 7200}""")
        run("join Alex", "goto Alex minecraft:the_nether", "wait 0.05")
        assertTrue("text \"01:59:59\"" in run("hud"))
        run("quit Alex")
        assertEquals(nothing, run("hud").trim())
    }
}
