/*
 * Carries one endTime value under an identifier built from the mod ID and "timer-register"; each
 * instance reports that shared ID, and CODEC handles conversion.
 */
package com.mirilin.monkeysafari

import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139

class TimerRegisterPayload(val endTime : Long) : class_8710 {

    override fun method_56479(): class_8710.class_9154<out class_8710> {
        return ID
    }

    companion object {

        val ID: class_8710.class_9154<TimerRegisterPayload> =
            class_8710.class_9154<TimerRegisterPayload>(class_2960.method_60655(MonkeySafari.MOD_ID, "timer-register"))

        /**
         * Encoding reads endTime through the getter, and decoding passes the read value to the
         * constructor.
         */
        val CODEC: class_9139<class_9129, TimerRegisterPayload> =
            class_9139.method_56434(
                class_9135.field_48551,
                TimerRegisterPayload::endTime,
                ::TimerRegisterPayload
            )
    }
}
