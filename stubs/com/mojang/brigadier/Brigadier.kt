// Stand-in for Brigadier, Mojang's command library, which can't be had here: a tree of registered
// nodes, run word by word.
package com.mojang.brigadier

import com.mojang.brigadier.builder.ArgumentBuilder
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

class CommandDispatcher<S> {
    private val roots = mutableListOf<ArgumentBuilder<S, *>>()

    fun register(command: LiteralArgumentBuilder<S>) {
        roots += command
    }

    /** Walks the tree a word a node, checks each node's requirement and runs the last node's command. */
    fun execute(input: String, source: S): Int {
        var nodes: List<ArgumentBuilder<S, *>> = roots
        var last: ArgumentBuilder<S, *>? = null
        val arguments = mutableMapOf<String, Any>()
        for (word in input.trim().split(Regex("\\s+"))) {
            // An argument node that throws stops the walk here, unlike Brigadier, which tries the
            // other children.
            val (node, value) = nodes.firstNotNullOfOrNull { node -> node.parse(word)?.let { node to it } }
                ?: throw CommandSyntaxException("Commande inconnue ou incomplète : $word")
            if (!node.requirement(source)) throw CommandSyntaxException("Commande inconnue ou incomplète : $word")
            if (node is RequiredArgumentBuilder<*, *>) arguments[node.name] = value
            nodes = node.arguments
            last = node
        }
        val command = last?.command ?: throw CommandSyntaxException("Commande incomplète : $input")
        return command.run(CommandContext(source, arguments))
    }
}
