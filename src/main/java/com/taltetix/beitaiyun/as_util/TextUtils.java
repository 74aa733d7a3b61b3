/*
 * Static helpers for a phone-number check, joining hex byte strings, building a MAC-style text
 * from the device's ANDROID_ID, and hiding the soft keyboard.
 */
package com.taltetix.beitaiyun.as_util;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class TextUtils {

	/**
	 * @param mobiles
	 * @return boolean
	 * @Description: 验证手机号 正则表达式
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches must cover the whole string: eleven digits, with 1 first and then 3, 5, 7 or 8.
		String telRegex = "[1][3578]\\d{9}";
		return mobiles.matches(telRegex);
	}

	/**
	 * 拼接高低字节的16进制字符串，低字节只有一位时前面补0
	 * 
	 * @return
	 */
	public static String  byteHighAndLow(String highByte,String lowByte) {
		String  strByte =null;
		// Only a one-character low part is padded, so ("1", "a") gives "10a". The high part is
		// used as given.
		if ((lowByte.length())==1) {
			lowByte="0"+lowByte;
			strByte=highByte+lowByte;
		}else {
			strByte=highByte+lowByte;
		}
		return strByte;
	}

	/**
	 * 根据设备id生成的MAC地址
	 *
	 * @return
	 */
	public static String generateMac(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		StringBuilder macStr = new StringBuilder();
		macStr.append(id.substring(0, 2));

		// Builds six colon-separated pairs from the first twelve characters of the id. Pairs past
		// the end become 00, and an id shorter than two characters throws on the first substring.
		for (int i = 2; i < 12; i += 2) {

			macStr.append(":");
			if (id.length() - 2 < i) {
				macStr.append("00");
			} else {
				macStr.append(id.substring(i, i + 2));
			}

		}
		return macStr.toString();
	}

	/**
	 * 隐藏键盘输入法
	 * @param context
	 * @param view 输入的控件
	 * @return 如果隐藏成功返回true
	 */
	public static boolean hideInput(Context context, View view){
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
