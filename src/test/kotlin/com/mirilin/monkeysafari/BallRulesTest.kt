/*
 * Checks that the safari world accepts only Safari Balls while another mod's listener raises every
 * catch rate to 200 ahead of the safari's listener. In the Nether a Poké Ball's hit is cancelled,
 * and a Poké Ball that lands anyway ends at a catch rate of 0. A Safari Ball keeps the 200, and
 * back in the overworld a Poké Ball keeps 200 as well.
 */
package com.mirilin.monkeysafari

import com.cobblemon.mod.common.CobblemonItems
import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.EmptyPokeBallEntity
import com.cobblemon.mod.common.api.events.PokeBall
import com.cobblemon.mod.common.api.events.PokemonCatchRateEvent
import com.cobblemon.mod.common.api.events.PokemonEntity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BallRulesTest : HostFixture() {
    @Test
    fun `only safari balls work in the safari world`() {
        // Another mod's listener, called before the safari's.
        CobblemonEvents.POKEMON_CATCH_RATE.subscribe(Priority.HIGHEST) { it.catchRate = 200f }
        start()
        run("join Steve", "goto Steve minecraft:the_nether")
        assertTrue("[Steve] poke_ball bounced off the Pokémon" in run("throw Steve poke_ball"))
        val steve = host.players.getValue("Steve")
        val pokeBall = EmptyPokeBallEntity(PokeBall(CobblemonItems.POKE_BALL), steve.world)
        val landed = PokemonCatchRateEvent(steve, pokeBall, PokemonEntity(steve.world), 45f)
        // The event is emitted by hand because the host's own throw never reaches the catch-rate
        // event once the hit is cancelled; 0 shows the safari's listener ran after the one that
        // set 200.
        assertEquals(0f, CobblemonEvents.POKEMON_CATCH_RATE.emit(landed).catchRate)
        assertTrue("[Steve] safari_ball hit the Pokémon, catch rate 200.0" in run("throw Steve safari_ball"))

        run("goto Steve minecraft:overworld")
        assertTrue("[Steve] poke_ball hit the Pokémon, catch rate 200.0" in run("throw Steve poke_ball"))
    }
}
