package com.lg0311.game;

/**
 * Hidden-string helper. This build ships no decoder: decrypt hands back the text it was given, so
 * a check against a hidden value fails.
 */
public class GtString {

	public static String decrypt(String text) {
		return text;
	}
}
