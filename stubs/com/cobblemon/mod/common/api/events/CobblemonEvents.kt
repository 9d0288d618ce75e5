// Stand-in for Cobblemon's events: a thrown ball hitting a Pokémon, and the catch rate it gets.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.Priority
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1792
import net.minecraft.class_1937

/** Calls its subscribers by priority, HIGHEST first; same priority, in subscription order. */
class EventObservable<T> {
    private val subscribers = mutableListOf<Pair<Priority, (T) -> Unit>>()

    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) {
        subscribers += priority to handler
        subscribers.sortBy { it.first }
    }

    fun emit(event: T) = event.also { subscribers.forEach { (_, handler) -> handler(event) } }
}

object CobblemonEvents {
    val THROWN_POKEBALL_HIT = EventObservable<ThrownPokeballHitEvent>()
    val POKEMON_CATCH_RATE = EventObservable<PokemonCatchRateEvent>()
}

class PokeBall(private val item: class_1792) {
    fun item() = item
}

class EmptyPokeBallEntity(val pokeBall: PokeBall, world: class_1937) : class_1297(world)

class PokemonEntity(world: class_1937) : class_1297(world)

class ThrownPokeballHitEvent(val pokeBall: EmptyPokeBallEntity, val pokemon: PokemonEntity) {
    var isCanceled = false
        private set

    fun cancel() {
        isCanceled = true
    }
}

class PokemonCatchRateEvent(val thrower: class_1309, val pokeBallEntity: EmptyPokeBallEntity, val pokemonEntity: PokemonEntity, var catchRate: Float)
