package com.torretix.main.util;

/**
 * Server addresses and build constants. Every URL is built from one base URL, read from the
 * system property "torretix.server" (loopback by default).
 */
public class Config {

	/** Base URL of the cloud server, e.g. http://127.0.0.1:8080 */
	public static final String SERVER_URL = System.getProperty("torretix.server", "http://127.0.0.1:8080");

	/** Country code used when none was saved at login. */
	public static final String Default_countrycode = "86";

	/** Build flavour of the app; 2, 3 and 6 hide the copyright line, 4 selects lock capability 0. */
	public static final int PLATFORM_FLAG = 1;

	public static final String X2_URL_PHONE_LOGIN_IN = SERVER_URL + "/login";
	public static final String X2_URL_AISAINOFUSER_LOGIN = SERVER_URL + "/tokenlogin";
	public static final String X2_URL_SYNCHRONIZE2 = SERVER_URL + "/sync";
	public static final String X2_URL_QUERYCHANGEDDATA = SERVER_URL + "/querychangeddata";
	public static final String X2_URL_REPORTNETWORK = SERVER_URL + "/reportnetwork";
	public static final String X2_URL_QUERY_SHARE_REQUEST = SERVER_URL + "/share/query";
	public static final String X2_URL_RESPONSE_REQUEST = SERVER_URL + "/share/respond";
	public static final String X2_URL_DEL_REQUEST = SERVER_URL + "/share/delete";
	public static final String X2_URL_SET_USERNAME = SERVER_URL + "/setusername";
	public static final String X2_URL_SETENABLESTATUS = SERVER_URL + "/device/setenablestatus";
	public static final String X2_URL_UNALARMNOTIFICATION = SERVER_URL + "/device/unalarm";
	public static final String URL_FORWARD_CONTROLCODE = SERVER_URL + "/device/forwardcontrolcode";
	public static final String X2_URL_QUERY_NOTIFY = SERVER_URL + "/notification/query";
	public static final String X2_URL_CLEARNOTIFICATION = SERVER_URL + "/notification/clear";
	public static final String X2_URL_DELETE_NOTIFY = SERVER_URL + "/notification/delete";
	public static final String X2_URL_EDIT_LOCKUSERNAME_REQUEST = SERVER_URL + "/notification/editlockusername";
	/** Loaded by GET in a WebView; callers append "&os=android&width=...", so it already has '?'. */
	public static final String URL_GET_ADVERT = SERVER_URL + "/advert?app=main";
}
