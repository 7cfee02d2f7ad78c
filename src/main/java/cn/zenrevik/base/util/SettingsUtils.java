/*
 * Reads and writes string settings in one private SharedPreferences file, using an application
 * context captured when the class is first loaded.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.application.App;

/**
 * 提供获取和设置Settings信息的接口
 */
public class SettingsUtils {
	
	private static Context appContext = App.getApplication().getApplicationContext();
	
	/**
	 * 获取setting 信息,如果获取信息不存在将返回默认值 ""
	 */
	public static String getSetting(String key) {
		return getSettingOrDefault(key, "");
	}
	
	/**
	 * 获取本地保存的信息,如果不存在将返回默认的defaultValue
	 */
	public static String getSettingOrDefault(String key, String defaultValue) {
		return appContext.getSharedPreferences("KwPlayerHD_Settings",
				Context.MODE_PRIVATE).getString(key, defaultValue);
	}
	
	/**
	 * 保存一条本地信息
	 */
	public static void putSetting(String key, String value) {
		SharedPreferences.Editor editor = appContext
				.getSharedPreferences("KwPlayerHD_Settings",
						Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously, so the caller blocks until the value is on disk.
		editor.commit();
	}
}
