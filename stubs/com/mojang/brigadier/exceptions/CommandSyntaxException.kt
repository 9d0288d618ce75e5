// Stand-in for Brigadier's error for a command that can't be parsed or run.
package com.mojang.brigadier.exceptions

class CommandSyntaxException(message: String) : Exception(message)
