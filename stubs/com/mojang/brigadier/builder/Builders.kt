// Stand-in for Brigadier's node builders; a builder is its own node.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType

abstract class ArgumentBuilder<S, T : ArgumentBuilder<S, T>>(val name: String) {
    val arguments = mutableListOf<ArgumentBuilder<S, *>>()
    var command: Command<S>? = null
        private set
    var requirement: (S) -> Boolean = { true }
        private set

    /** The value this node takes from a word, or null when it doesn't match. */
    abstract fun parse(word: String): Any?

    fun then(argument: ArgumentBuilder<S, *>) = self().also { arguments += argument }
    fun executes(command: Command<S>) = self().also { this.command = command }
    fun requires(requirement: (S) -> Boolean) = self().also { this.requirement = requirement }

    @Suppress("UNCHECKED_CAST")
    private fun self() = this as T
}

class LiteralArgumentBuilder<S>(literal: String) : ArgumentBuilder<S, LiteralArgumentBuilder<S>>(literal) {
    override fun parse(word: String) = word.takeIf { it == name }
}

class RequiredArgumentBuilder<S, T>(name: String, private val type: ArgumentType<T>) : ArgumentBuilder<S, RequiredArgumentBuilder<S, T>>(name) {
    override fun parse(word: String) = type.parse(word)
}
