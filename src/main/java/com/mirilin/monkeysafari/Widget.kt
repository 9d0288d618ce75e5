/*
 * Base for HUD widgets: each instance adds its own render listener when it is built, and that
 * listener calls draw only while register has set the flag.
 */
package com.mirilin.monkeysafari

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_9779

@Environment(EnvType.CLIENT)
abstract class Widget {
	private var isRegistered: Boolean = false
	
	init
	{
		val client = class_310.method_1551()
		
		// The listener is never removed, so each instance keeps one for the life of the client.
		HudRenderCallback.EVENT.register { drawContext: class_332, tickDelta: class_9779 ->
			if (isRegistered)
				draw(drawContext, tickDelta, client)
		}
	}
	
	abstract fun draw(drawContext: class_332, tickDelta: class_9779, client: class_310)
	abstract fun width(): Int
	abstract fun height(): Int
	
	fun register()
	{
		isRegistered = true
	}
	
	open fun unregister()
	{
		isRegistered = false
	}
}
