package com.mirilin.monkeysafari

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Has no fields, so instances are interchangeable and only the payload type matters.
 */
class TimerUnregisterPayload() : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> {
        return ID
    }

    companion object {

        /**
         * Uses "timer-unregister" under MonkeySafari.MOD_ID, distinct from the register payload
         * identifier.
         */
        val ID: class_8710.class_9154<TimerUnregisterPayload> =
            class_8710.class_9154<TimerUnregisterPayload>(class_2960.method_60655(MonkeySafari.MOD_ID, "timer-unregister"))

        // The payload carries no data: nothing is written, and reading just creates a new instance.
        val CODEC: class_9139<class_9129, TimerUnregisterPayload> =
            class_9139.method_56438(
                { _, _ -> },
                { TimerUnregisterPayload() }
            )

    }

}
