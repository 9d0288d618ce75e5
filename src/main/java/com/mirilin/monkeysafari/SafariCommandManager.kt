/*
 * Registers a "monkeysafari" command tree and sends each subcommand to a handler in this class,
 * which calls into MonkeySafari and reports the outcome to the command source in French. Each
 * handler returns an int that becomes the command result: 1 when the action went through, and 0
 * when start or duration could not proceed. The start, end, reset and duration subcommands each
 * take a player argument, which is resolved by name from the context, and duration also takes a
 * long. Player state lives in MonkeySafari.playersSafariData and its functions, not in this class.
 */
package com.mirilin.monkeysafari

import com.mojang.brigadier.arguments.LongArgumentType
import com.mojang.brigadier.context.CommandContext
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2561
import net.minecraft.class_3222

class SafariCommandManager {

    fun registerCommands() {
        // The tree is built only when the registration event fires, so calling this method
        // registers nothing by itself. The requires check on the root guards every subcommand
        // beneath it, because they are all attached with then.
        CommandRegistrationCallback.EVENT.register { dispatcher, registryAccess, environment ->
            dispatcher.register(
                class_2170.method_9247("monkeysafari")
                    .requires { source -> source.method_9259(2) }
                    .executes { context ->
                        context.source.method_9226({ class_2561.method_43470("hello") }, false)
                        // A bare /monkeysafari only replies with a fixed message and counts as
                        // success.
                        1
                    }

                    .then(
                        class_2170.method_9247("reloadconfig")
                            .executes { reloadConfig(it) }
                    )

                    .then(
                        class_2170.method_9247("save")
                            .executes { savePlayersData(it) }
                    )

                    .then(
                        class_2170.method_9247("start")
                            .then(
                                class_2170.method_9244("player", class_2186.method_9305())
                                    .executes { context ->
                                        val player = class_2186.method_9315(context, "player")
                                        // The string passed to method_9315 must equal the argument
                                        // name declared above, or the lookup fails at run time.
                                        startSafari(context, player)
                                    }
                            )
                    )

                    .then(
                        class_2170.method_9247("end")
                            .then(
                                class_2170.method_9244("player", class_2186.method_9305())
                                    .executes { context ->
                                        val player = class_2186.method_9315(context, "player")
                                        endSafari(context, player)
                                    }
                            )
                    )

                    .then(
                        class_2170.method_9247("reset")
                            .then(
                                class_2170.method_9244("player", class_2186.method_9305())
                                    .executes { context ->
                                        val player = class_2186.method_9315(context, "player")
                                        resetSafariData(context, player)
                                    }
                            )
                    )

                    .then(
                        class_2170.method_9247("duration")
                            .then(
                                class_2170.method_9244("player", class_2186.method_9305())
                                    .then(
                                        class_2170.method_9244("duration_in_seconds", LongArgumentType.longArg())
                                            .executes { context ->
                                                val player = class_2186.method_9315(context, "player")
                                                // LongArgumentType.longArg() is declared without
                                                // bounds, so zero and negative values reach
                                                // setSafariDuration unchanged.
                                                val newDurationInSeconds = LongArgumentType.getLong(context, "duration_in_seconds")
                                                setSafariDuration(context, player, newDurationInSeconds)
                                            }
                                    )
                            )
                    )
            )
        }
    }


    fun startSafari(context: CommandContext<class_2168>, player: class_3222): Int {
        // enterSafari reports whether the player could join. On false, the reply suggests the
        // reset subcommand for that same player.
        return if (MonkeySafari.enterSafari(player)) {
            sendFeedback(context, player.method_5477().string + " a rejoint le Safari")
            1
        } else {
            sendFeedback(context, player.method_5477().string + " ne peut pas rejoindre le Safari, essayez /monkeysafari reset " + player.method_5477().string)
            0
        }
    }

    fun endSafari(context: CommandContext<class_2168>, player: class_3222): Int {
        // The feedback and the result 1 follow whatever endSafari does, including for a player
        // with no session.
        MonkeySafari.endSafari(player)
        sendFeedback(context, "Le Safari de " + player.method_5477().string + " est terminé")
        return 1
    }

    fun setSafariDuration(context: CommandContext<class_2168>, player: class_3222, newDurationInSeconds: Long): Int {
        // A missing entry and an entry whose isInSafari is false both take the failure branch.
        val safariData = MonkeySafari.playersSafariData[player.method_5667()]
        return if (safariData != null && safariData.isInSafari){
            // The running session is closed on the data object before re-entering, so the player
            // ends up with a new session of newDurationInSeconds. The reply is sent without
            // checking what enterSafari returns.
            safariData.endSafari(-10)
            MonkeySafari.enterSafari(player, newDurationInSeconds)
            sendFeedback(context, "Durée du Safari de " + player.method_5477().string + " mise à " + formatDuration(newDurationInSeconds))
            1
        } else {
            sendFeedback(context, player.method_5477().string + " n'est pas en Safari")
            0
        }
    }

    fun resetSafariData(context: CommandContext<class_2168>, player: class_3222): Int {
        // Removing an absent key changes nothing, yet the reply still reports a reset and the
        // method returns 1.
        MonkeySafari.playersSafariData.remove(player.method_5667())
        sendFeedback(context, "Données de Safari de " + player.method_5477().string + " réinitialisées")
        return 1
    }


    private fun reloadConfig(context: CommandContext<class_2168>): Int {
        // The two messages bracket the reload, so if reloadConfig throws, only the first message
        // is sent.
        sendFeedback(context, "Chargement de la configuration...")
        MonkeySafari.reloadConfig()
        sendFeedback(context, "Configuration rechargée !")
        return 1
    }

    fun savePlayersData(context: CommandContext<class_2168>): Int {
        sendFeedback(context, "Sauvegarde des données...")
        MonkeySafari.savePlayersData()
        sendFeedback(context, "Données sauvegardées !")
        return 1
    }

    /**
     * The text is wrapped in a supplier and passed to method_9226 with false as the second
     * argument, the same call the root command makes.
     */
    fun sendFeedback(context: CommandContext<class_2168>, message: String) {
        context.source.method_9226({ class_2561.method_43470(message) }, false)
    }
}
