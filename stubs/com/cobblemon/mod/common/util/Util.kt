// Stand-in for Cobblemon's player helpers.
package com.cobblemon.mod.common.util

import net.minecraft.class_1657
import net.minecraft.class_1799

/** Puts the stack in the player's inventory, and prints it. */
fun class_1657.giveOrDropItemStack(stack: class_1799) {
    // This never drops the stack, unlike Cobblemon, which drops what doesn't fit.
    inventory += stack
    println("[${method_5477().string}] gets $stack")
}
