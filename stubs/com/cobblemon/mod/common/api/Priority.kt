// Stand-in for Cobblemon's listener priorities, from the first called to the last.
package com.cobblemon.mod.common.api

enum class Priority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
