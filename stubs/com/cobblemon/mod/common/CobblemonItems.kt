// Stand-in for Cobblemon's items: the two balls the host can throw.
package com.cobblemon.mod.common

import net.minecraft.class_1792
import net.minecraft.class_2960

object CobblemonItems {
    val POKE_BALL = class_1792(class_2960.method_60655("cobblemon", "poke_ball"))
    val SAFARI_BALL = class_1792(class_2960.method_60655("cobblemon", "safari_ball"))
}
