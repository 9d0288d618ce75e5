/*
 * Shows a countdown to a stored end time near the lower right of the screen on each HUD frame
 * while registered, and asks an owned MonkeyWidget to jump. register(endTime) sets the deadline
 * and then turns on both the monkey and this widget; unregister turns both off.
 */
package com.mirilin.monkeysafari

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_9779

@Environment(EnvType.CLIENT)
class TimerWidget : Widget() {
	private var endTime : Long = 0
	private val monkey = MonkeyWidget()
	private var width : Int = 0
	private var height : Int = 0
	
	override fun draw(drawContext: class_332, tickDelta: class_9779, client: class_310) {
		val remainingTime = endTime - System.currentTimeMillis()
		val totalSeconds = (remainingTime / 1000).toInt()
		val seconds = totalSeconds % 60
		val minutes = (totalSeconds / 60) % 60
		val hours = totalSeconds / 3600
		
		// This is true on every frame of any second whose count is a multiple of ten, zero
		// included, so jump runs many times during such a second.
		if (seconds % 10 == 0)
			monkey.jump();
		
		// Example: 3,725,000 ms left gives 3725 s, which is hours 1, minutes 2, seconds 5 and
		// shows "01:02:05"; hours do not wrap at 24.
		val timeText = if (hours > 0) {
			"%02d:%02d:%02d".format(hours, minutes, seconds)
		} else if (remainingTime > 0) {
			"%02d:%02d".format(minutes, seconds)
		} else {
			"00:00"
		}
		
		width = client.field_1772.method_1727(timeText)
		height = client.field_1772.field_2000
		
		val window = client.method_22683()
		// width() returns the value stored just above, so the text ends 15 pixels from the right
		// edge.
		val x = window.method_4486() - 15 - width()
		val y = window.method_4502() - 20
		
		drawContext.method_51433(client.field_1772, timeText, x, y, 0xFFFFFF, true)
	}
	
	fun register(endTime: Long)
	{
		this.endTime = endTime
		monkey.register()
		super.register()
	}
	
	override fun unregister()
	{
		monkey.unregister()
		super.unregister()
	}
	
	override fun width(): Int {
		return width
	}
	
	override fun height(): Int {
		return height
	}
}
