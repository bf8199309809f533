/*
 * Helpers that return a random UUID string and a 14-digit local timestamp running from year
 * through seconds.
 */
package com.priralio.wcp.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class Utils {
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * 현재시간 yyyyMMddHHmmss 형태
	 */
	public static String getTimeStampString3() {
		// A new formatter on each call avoids sharing SimpleDateFormat state.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		return df.format(Calendar.getInstance().getTime());
	}
}
