package com.torretix.main.util.okhttp;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torretix.main.BaseApplication;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the cloud server over the application's OkHttpClient. Parameters go form-encoded
 * in a POST body (or in the query for GET). The given cookie store's cookies are sent in a Cookie
 * header, and the reply's Set-Cookie cookies are written into that store and handed to the
 * callback. A synchronous call without a store (a login as another user) starts the session
 * afresh: nothing is sent, and the reply's cookies go to the persistent store. Status: 1 reply received, 2 failed, 3 timed out, 4 no network.
 */
public class OKHttpXClientUtil {
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;

	private static final int NET_SUCCESS = 1;
	private static final int NET_FAILED = 2;
	private static final int NET_TIMEOUT = 3;
	private static final int NET_NOT_CONNECT = 4;

	private final String url;
	private final int method;
	private final NetClientCallback callback;
	private final List<String[]> params = new ArrayList<String[]>();
	private int index;

	public interface NetClientCallback {
		void execute(int status, String responseBody, List<HttpCookie> cookies);
	}

	public OKHttpXClientUtil(String url, int method) {
		this(url, method, null);
	}

	public OKHttpXClientUtil(String url, int method, NetClientCallback callback) {
		this.url = url;
		this.method = method;
		this.callback = callback;
	}

	public void addParam(String name, String value) {
		params.add(new String[] { name, value == null ? "" : value });
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public String toUrl() {
		return url;
	}

	/** The parameters URL-encoded as a query, "?a=1&b=2" ("" when there are none). */
	public String toParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		return sb.toString();
	}

	/** Blocks until the reply; never returns null. */
	public X2HttpResultVo syncConnectNew(OkPersistentCookieStore cookieStore) {
		X2HttpResultVo result = new X2HttpResultVo();
		if (!NetUtil.isNetworkAvailable()) {
			result.setStatus(NET_NOT_CONNECT);
			return result;
		}
		try {
			Response response = BaseApplication.getInstance().client.newCall(buildRequest(cookieStore)).execute();
			readCookies(response, cookieStore != null ? cookieStore : new OkPersistentCookieStore());
			result.setResponseString(response.body().string());
			result.setStatus(response.isSuccessful() ? NET_SUCCESS : NET_FAILED);
		} catch (SocketTimeoutException e) {
			LogUtil.e(Log.getStackTraceString(e));
			result.setStatus(NET_TIMEOUT);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			result.setStatus(NET_FAILED);
		}
		return result;
	}

	/** Sends the request and reports through the callback, on OkHttp's thread. */
	public void asyncConnectNew(final OkPersistentCookieStore cookieStore) {
		if (!NetUtil.isNetworkAvailable()) {
			report(NET_NOT_CONNECT, null, new ArrayList<HttpCookie>());
			return;
		}
		BaseApplication.getInstance().client.newCall(buildRequest(cookieStore)).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogUtil.e(Log.getStackTraceString(e));
				report(e instanceof SocketTimeoutException ? NET_TIMEOUT : NET_FAILED, null, new ArrayList<HttpCookie>());
			}

			@Override
			public void onResponse(Response response) {
				List<HttpCookie> cookies = readCookies(response, cookieStore);
				String body;
				try {
					body = response.body().string();
				} catch (IOException e) {
					onFailure(response.request(), e);
					return;
				}
				report(response.isSuccessful() ? NET_SUCCESS : NET_FAILED, body, cookies);
			}
		});
	}

	private void report(int status, String body, List<HttpCookie> cookies) {
		if (callback != null) {
			callback.execute(status, body, cookies);
		}
	}

	private Request buildRequest(OkPersistentCookieStore cookieStore) {
		Request.Builder builder = new Request.Builder();
		if (method == METHOD_GET) {
			builder.url(url + (url.contains("?") ? toParamString().replaceFirst("\\?", "&") : toParamString())).get();
		} else {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (String[] p : params) {
				form.add(p[0], p[1]);
			}
			builder.url(url).post(form.build());
		}
		if (cookieStore != null) {
			StringBuilder cookieHeader = new StringBuilder();
			for (HttpCookie cookie : cookieStore.get(URI.create(url))) {
				if (cookieHeader.length() > 0) {
					cookieHeader.append("; ");
				}
				cookieHeader.append(cookie.getName()).append('=').append(cookie.getValue());
			}
			if (cookieHeader.length() > 0) {
				builder.header("Cookie", cookieHeader.toString());
			}
		}
		return builder.build();
	}

	/** The reply's Set-Cookie cookies; also stored in cookieStore when it is given. */
	private List<HttpCookie> readCookies(Response response, OkPersistentCookieStore cookieStore) {
		List<HttpCookie> cookies = new ArrayList<HttpCookie>();
		for (String header : response.headers("Set-Cookie")) {
			try {
				cookies.addAll(HttpCookie.parse(header));
			} catch (IllegalArgumentException e) {
				LogUtil.e(Log.getStackTraceString(e));
			}
		}
		if (cookieStore != null) {
			for (HttpCookie cookie : cookies) {
				cookieStore.add(cookie);
			}
		}
		return cookies;
	}
}
