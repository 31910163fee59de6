package com.torretix.main.kstTool;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date helpers for server requests.
 */
public class KstDateUtil {

	/**
	 * A day picked on the phone ("yyyy-M-d", unpadded) as the day parameter the server takes
	 * ("yyyy-MM-dd"). A calendar day keeps its date in the system time zone, so only the form
	 * changes. "" (no day picked) stays "", as does text that is not a date.
	 */
	public static String change2SysTimeZoneDate(String date) {
		if (date == null || date.trim().length() == 0) {
			return "";
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.US);
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(date.trim()));
		} catch (Exception e) {
			return "";
		}
	}
}
