package com.brivevik.school;

/**
 * Size of the emoji picture, measured at start.
 */
public class EmoticonUtil {
	public static int emojiw;
	public static int emojih;
}
