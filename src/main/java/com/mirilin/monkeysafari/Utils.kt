/*
 * Turns text with ampersand codes into one styled text component, and formats elapsed times as
 * French words for hours and minutes, or for seconds alone.
 */
package com.mirilin.monkeysafari

import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_5250

fun parseColorCodes(input: String): class_2561 {
	val regex = Regex("&([0-9a-fk-or])", RegexOption.IGNORE_CASE)
	// Segments and matches line up: segment i (for i > 0) follows match i - 1, so "&aHi &lthere"
	// gives the segments "", "Hi " and "there".
	val parts = regex.split(input)
	val matches = regex.findAll(input).toList()
	
	// Styles build up: each code is applied on top of the style so far, so later segments keep the
	// earlier codes.
	var currentStyle = class_2583.field_24360
	val textComponents = mutableListOf<class_5250>()
	
	for (i in parts.indices) {
		if (i > 0) {
			val colorChar = matches[i - 1].groupValues[1].lowercase()
			// The pattern also matches "k", which falls through to else, so that code is removed
			// from the text but leaves the style as it was.
			currentStyle = when (colorChar) {
				"0" -> currentStyle.method_27706(class_124.field_1074)
				"1" -> currentStyle.method_27706(class_124.field_1058)
				"2" -> currentStyle.method_27706(class_124.field_1077)
				"3" -> currentStyle.method_27706(class_124.field_1062)
				"4" -> currentStyle.method_27706(class_124.field_1079)
				"5" -> currentStyle.method_27706(class_124.field_1064)
				"6" -> currentStyle.method_27706(class_124.field_1065)
				"7" -> currentStyle.method_27706(class_124.field_1080)
				"8" -> currentStyle.method_27706(class_124.field_1063)
				"9" -> currentStyle.method_27706(class_124.field_1078)
				"a" -> currentStyle.method_27706(class_124.field_1060)
				"b" -> currentStyle.method_27706(class_124.field_1075)
				"c" -> currentStyle.method_27706(class_124.field_1061)
				"d" -> currentStyle.method_27706(class_124.field_1076)
				"e" -> currentStyle.method_27706(class_124.field_1054)
				"f" -> currentStyle.method_27706(class_124.field_1068)
				"l" -> currentStyle.method_27706(class_124.field_1067)
				"m" -> currentStyle.method_27706(class_124.field_1055)
				"n" -> currentStyle.method_27706(class_124.field_1073)
				"o" -> currentStyle.method_27706(class_124.field_1056)
				"r" -> currentStyle.method_27706(class_124.field_1070)
				else -> currentStyle
			}
		}
		
		// Empty segments, such as the one before a leading code, still become components.
		val text = class_2561.method_43470(parts[i]).method_10862(currentStyle)
		textComponents.add(text)
	}
	
	val finalText = class_2561.method_43473()
	textComponents.forEach { finalText.method_10852(it) }
	
	return finalText
}

fun formatDuration(startMillis: Long, endMillis: Long): String {
	// Negative spans are clamped to zero, and the division drops leftover milliseconds.
	val durationInSeconds = (endMillis - startMillis).coerceAtLeast(0) / 1000
	
	return formatDuration(durationInSeconds)
}

fun formatDuration(durationInSeconds: Long): String {
	val hours = durationInSeconds / 3600
	val minutes = (durationInSeconds / 60) % 60
	val seconds = durationInSeconds % 60
	
	// Seconds are dropped once there is at least one minute: 3,725 s gives "1 heure 2 minutes",
	// while 59 s gives "59 secondes".
	return if (hours > 0 || minutes > 0) {
		"${formatDurationPlural(hours, "heure", "heures")} ${formatDurationPlural(minutes, "minute", "minutes")}"
	} else {
		formatDurationPlural(seconds, "seconde", "secondes")
	}
}

private fun formatDurationPlural(value: Long, singular: String, plural: String): String {
	// Only exactly one takes the singular form, so zero reads "0 secondes".
	return if (value == 1L) "$value $singular" else "$value $plural"
}
