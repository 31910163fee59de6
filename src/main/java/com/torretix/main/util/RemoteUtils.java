package com.torretix.main.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.torretix.main.BaseApplication;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Small helpers shared by the app: strings, dates, timer week/time conversion, drawables and
 * the current Wi-Fi.
 *
 * Timers (TimingEntity) keep their week rule and run time in the system time zone, the hours
 * offset saved at login as "sys_timezone_<user>" (default 8):
 * - loopRule: 0 runs once; otherwise bit (d-1) set means weekday d runs (1 Monday .. 7 Sunday).
 * - runTime: minutes after midnight (0..1439).
 */
public class RemoteUtils {
	private static RemoteUtils remoteUtils = null;

	private RemoteUtils() {
	}

	public static synchronized RemoteUtils getInstance() {
		if (remoteUtils == null) {
			remoteUtils = new RemoteUtils();
		}
		return remoteUtils;
	}

	/** True for null or blank text. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String getConvertNull2Emtpy(String str) {
		return str == null ? "" : str;
	}

	/** The country code as the server wants it: no '+', no spaces ("+86 " gives "86"). */
	public static String getCountryCodeTrimV(String countrycode) {
		return countrycode == null ? "" : countrycode.replace("+", "").replace(" ", "").trim();
	}

	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "zh".equals(locale.getLanguage());
	}

	/** Pressed state shows idPressed, every other state idNormal. */
	public static StateListDrawable newSelector(Drawable idNormal, Drawable idPressed) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, idPressed);
		bg.addState(new int[] {}, idNormal);
		return bg;
	}

	/** Checked state (radio buttons) shows idChecked, every other state idNormal. */
	public StateListDrawable newRadioSelector(Drawable idNormal, Drawable idChecked) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_checked }, idChecked);
		bg.addState(new int[] {}, idNormal);
		return bg;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A copy of the bitmap with the text drawn in its centre. */
	public static Bitmap drawTextAtBitmap(Context context, Bitmap bitmap, String text) {
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		paint.setTextSize(PhoneUtil.dip2px(context, 14));
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float x = (result.getWidth() - bounds.width()) / 2f - bounds.left;
		float y = (result.getHeight() + bounds.height()) / 2f - bounds.bottom;
		canvas.drawText(text, x, y, paint);
		return result;
	}

	/** A filled rectangle with the four corner radii (px): top-left, top-right, bottom-right, bottom-left. */
	public GradientDrawable getShapeDrawble(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
				bottomLeft, bottomLeft });
		drawable.setColor(color);
		return drawable;
	}

	public String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public String getCurrDateNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public long getCurrDateNowTime() {
		return System.currentTimeMillis();
	}

	/** A report date "yyyy-MM-dd" in the user's locale form; the text itself when it does not parse. */
	public String formatDateS(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
			return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(d);
		} catch (Exception e) {
			return date;
		}
	}

	/** SSID of the current Wi-Fi without the quotes Android puts around it; "" when there is none. */
	public String getSSid() {
		try {
			WifiManager wm = (WifiManager) BaseApplication.getInstance().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			String ssid = info == null ? null : info.getSSID();
			if (ssid == null) {
				return "";
			}
			if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			return ssid;
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			return "";
		}
	}

	/** True when this app's process is no longer in the foreground. */
	public boolean isApplicationBroughtToBackground() {
		Context context = BaseApplication.getInstance().getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (context.getPackageName().equals(info.processName)) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public boolean isRepeaterOwner(String userName, String ownerAccount) {
		return userName != null && userName.equals(ownerAccount);
	}

	/** The nickname saved for this phone number ("nickname_<phone>"), "" when none. */
	public String readNameByPhone(String phonenumber) {
		return SharedPreferencesUtils.getInstance().getStringValByKey("nickname_" + phonenumber, "");
	}

	/** A list as a JSON array text, e.g. "[1,2,3]"; "" for a null or empty list. */
	public String toIntegerListString(List<Integer> list) {
		if (list == null || list.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(list.get(i));
		}
		return sb.append(']').toString();
	}

	/** The week rule as binary text, e.g. 5 (Monday and Wednesday) gives "101". */
	public String changeWeekBus2Str(int loopRule) {
		return Integer.toBinaryString(loopRule & 0xFF);
	}

	/** Left-pads binary text with zeros to 8 characters: "101" gives "00000101". */
	public String to8ByteBinaryByStr(String binary) {
		StringBuilder sb = new StringBuilder(binary == null ? "" : binary);
		while (sb.length() < 8) {
			sb.insert(0, '0');
		}
		return sb.substring(sb.length() - 8);
	}

	/**
	 * Weekday names for an 8-character week rule (last character = Monday bit) whose run time is
	 * in the system time zone, shifted to the days on which it runs in this phone's time zone.
	 * "" when the rule is empty (a one-off timer).
	 */
	public String convertSystem2ClientWeek2View(String binary8, short runTime) {
		int dayShift = Math.floorDiv(runTime + getClientMinusSystemMinutes(), 24 * 60);
		String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
		// Calendar order: names[1] is Sunday, names[2] Monday ... names[7] Saturday.
		boolean[] runs = new boolean[7];
		for (int d = 0; d < 7; d++) { // d: 0 Monday .. 6 Sunday
			if (binary8.charAt(binary8.length() - 1 - d) == '1') {
				runs[Math.floorMod(d + dayShift, 7)] = true;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int d = 0; d < 7; d++) {
			if (runs[d]) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(names[d == 6 ? 1 : d + 2]);
			}
		}
		return sb.toString();
	}

	/** A run time (minutes after midnight, system time zone) as "HH:mm" in this phone's time zone. */
	public String changeSystem2ClientTimeBus2Str(short runTime) {
		int minutes = Math.floorMod(runTime + getClientMinusSystemMinutes(), 24 * 60);
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/** Phone time-zone offset minus the system time-zone offset, in minutes. */
	private int getClientMinusSystemMinutes() {
		int sysHours = SharedPreferencesUtils.getInstance().getIntValByKey(
				"sys_timezone_" + SharedPreferencesUtils.getInstance().getUserName(), 8);
		int clientMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		return clientMinutes - sysHours * 60;
	}
}
