/*
 * Maps a user's color index to a fixed color int; a null user, or an index outside 0 to 9, gives
 * Color.BLACK.
 */
package com.solrevik.button.utils;

import android.graphics.Color;

import com.solrevik.button.db.model.UserItem;

public class MessageUserColorHelper {

	/**
	 * Indexes 2 and 3 return the same color, as do 6 and 7; the out-of-order case 4 still works
	 * because switch matches by value.
	 */
	private static int colorForUserIndex(int colorIndex) {
		switch (colorIndex) {
			case 0:
				return Color.rgb(255, 0, 0);
			case 1:
				return Color.rgb(255, 174, 0);
			case 2:
				return Color.rgb(41, 199, 9);
			case 3:
				return Color.rgb(41, 199, 9);
			case 5:
				return Color.rgb(255, 145, 79);
			case 6:
				return Color.rgb(83, 79, 255);
			case 7:
				return Color.rgb(83, 79, 255);
			case 4:
				return Color.rgb(224, 11, 166);
			case 8:
				return Color.rgb(158, 200, 11);
			case 9:
				return Color.rgb(118, 11, 200);
			default:
				return Color.BLACK;
		}
	}

	public static int colorForUserItem(UserItem userItem){
		return colorForUserIndex(userItem == null ? -1 : userItem.getColorIndex());
	}
}
