/*
 * Draws a 32-by-32 monkey sprite from 47 frame textures, counted back from two window dimensions.
 * Each draw shows the current frame. jump() only sets a flag, and draw then steps one frame at a
 * time until it wraps to frame 0 and clears the flag. The animation's speed therefore depends on
 * how often draw is called.
 */
package com.mirilin.monkeysafari

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_9779

@Environment(EnvType.CLIENT)
class MonkeyWidget : Widget() {
    val numberOfFrames = 47
    val gifDuration = 1500L
    /**
     * Integer division: 1500 / 47 = 31 ms per frame.
     */
    val frameDuration = gifDuration / numberOfFrames
    val frameTextures = Array(numberOfFrames) {
        class_2960.method_60655(MonkeySafari.MOD_ID, "textures/hud/monkey/frame$it.png") }
    var currentFrame = 0
    var lastFrameTime = System.currentTimeMillis()
    var isJumping = false

    val width = 32
    val height = 32

    override fun draw(drawContext: class_332, tickDelta: class_9779, client: class_310) {
        val window = client.method_22683()
        // The top-left corner sits 13 units plus the width before the first window value, and 25
        // units plus the height before the second.
        val x = window.method_4486() - 13 - width()
        val y = window.method_4502() - 25 - height()

        val currentTime = System.currentTimeMillis()
        if (isJumping) {
            // At most one frame advances per draw, so slow draws lengthen the animation instead of
            // skipping frames. A stale lastFrameTime makes the first step of a new jump happen at
            // once.
            if (currentTime - lastFrameTime >= frameDuration) {
                currentFrame++
                if (currentFrame == numberOfFrames) {
                    currentFrame = 0
                    isJumping = false
                }
                lastFrameTime = currentTime
            }
        }

        val textureId = frameTextures[currentFrame]

        drawContext.method_25290(textureId, x, y, 0F, 0F, width, height, width, height)
    }

    override fun width(): Int {
        return width
    }

    override fun height(): Int {
        return height
    }

    fun jump() {
        // A jump requested mid-animation is ignored; it does not restart the frames.
        if (!isJumping) {
            isJumping = true
        }
    }
}
