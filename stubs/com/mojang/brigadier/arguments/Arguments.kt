// Stand-in for Brigadier's argument types.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

interface ArgumentType<T> {
    /** Parses one word, or throws CommandSyntaxException. */
    fun parse(word: String): T
}

class LongArgumentType : ArgumentType<Long> {
    override fun parse(word: String) = word.toLongOrNull() ?: throw CommandSyntaxException("Entier long attendu : $word")

    companion object {
        fun longArg() = LongArgumentType()
        // A missing name throws NullPointerException here; Brigadier throws
        // IllegalArgumentException.
        fun getLong(context: CommandContext<*>, name: String) = context.arguments[name] as Long
    }
}
