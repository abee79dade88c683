/*
 * Reads a boolean from the app's default SharedPreferences and returns defValue when the key has
 * never been stored.
 */
package com.quanonor.takungpao.tool;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 本地设置存取
 */
public class DataProvider {

	/**
	 * 读取保存的开关设置，例如 SWITCH_IS_PUSHENABLE
	 */
	public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}
}
